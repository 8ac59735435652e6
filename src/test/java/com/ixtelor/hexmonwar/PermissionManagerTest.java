/*
 * Checks the plug-in's runtime-permission helpers against Robolectric's granted-permission state
 * and SDK level. It also checks the app's declared C2D_MESSAGE permission. Each test starts from a
 * fresh player activity.
 */
package com.ixtelor.hexmonwar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
	private static final String CAMERA = "android.permission.CAMERA";

	private Activity act;

	@Before
	public void startPlayer() {
		act = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
	}

	@Test
	public void hasPermissionFollowsGrant() {
		// Robolectric grants nothing by default, so the permission starts missing.
		assertFalse(PermissionManager.hasPermission(CAMERA));
		shadowOf(act.getApplication()).grantPermissions(CAMERA);
		assertTrue(PermissionManager.hasPermission(CAMERA));
	}

	@Test
	public void hasPermissionIsTrueBeforeApi23() {
		// Lowers SDK_INT to 22, below the runtime-permission level, where the check reports true
		// without a grant.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			assertTrue(PermissionManager.hasPermission(CAMERA));
		} finally {
			// Set to 35 in finally, so later tests run at that level even when the assertion
			// fails.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
	}

	@Test
	public void requestPermissionAsksOnlyForMissingOne() {
		shadowOf(act.getApplication()).grantPermissions(CAMERA);
		PermissionManager.requestPermission(CAMERA);
		// An already granted permission triggers no request at all.
		assertNull(shadowOf(act).getLastRequestedPermission());

		PermissionManager.requestPermission("android.permission.RECORD_AUDIO");
		assertArrayEquals(new String[] {"android.permission.RECORD_AUDIO"}, shadowOf(act).getLastRequestedPermission().requestedPermissions);
		// The request goes out with request code 0.
		assertEquals(0, shadowOf(act).getLastRequestedPermission().requestCode);
	}

	@Test
	public void c2dMessagePermissionIsDeclared() throws Exception {
		// Throws if the permission isn't declared; its protection level must be signature.
		PermissionInfo info = act.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
		assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.protectionLevel);
		// Both generated Manifest classes must name the same permission string.
		assertEquals(Manifest.permission.C2D_MESSAGE, com.Company.ProductName.Manifest.permission.C2D_MESSAGE);
	}
}
