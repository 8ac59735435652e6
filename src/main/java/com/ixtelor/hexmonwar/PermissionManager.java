/*
 * Lets Unity code check and request one Android runtime permission through the current activity.
 * requestPermission asks only when hasPermission reports the permission as missing.
 */
package com.ixtelor.hexmonwar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class PermissionManager {


	public static void requestPermission(String permissionStr){
		Log.i("unity ", "requestPermission");
		if(!hasPermission(permissionStr)){
			Log.i("unity ", "in if");
			// Request code 0 is what the activity's permission-result callback receives for this
			// request.
			UnityPlayer.currentActivity.requestPermissions(new String[] {permissionStr}, 0);
		}
	}


	public static boolean hasPermission(String permissionStr){
		boolean hasPermission = true;

		// Below API 23 permissions are granted at install time, so the true default stands there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			hasPermission = false;
			Context context = UnityPlayer.currentActivity.getApplicationContext();

			if (context.checkCallingOrSelfPermission(permissionStr) == PackageManager.PERMISSION_GRANTED) {
				hasPermission = true;
			}
		}

		return hasPermission;
	}
}
