/*
 * Runs each plug-in call once in a Robolectric activity and prints what it did, asserting nothing.
 * It first opens the store and reads the device id, then checks and requests a permission. Last,
 * it schedules an alarm, fires it by hand, and prints the notification it posts. The calls share
 * the one activity built at the start.
 */
package com.ixtelor.hexmonwar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.f.AlarmReceiver.AlarmReceiver;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Does the game's part under Robolectric and prints what each plug-in call did: mvn -B test -Dtest=PluginExample */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
	@Test
	public void run() throws Exception {
		UnityPlayerNativeActivity act = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();

		AlarmReceiver.openPlayStore("market://details?id=com.ixtelor.hexmonwar");
		// Without a store app installed, the printed intent is the plain view intent.
		System.out.println("openPlayStore started: " + shadowOf(act).getNextStartedActivity().toUri(0));
		// Robolectric's device has no ANDROID_ID of its own, so one is set as a device has it.
		Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c01d4e5b678");
		System.out.println("getUniqueID: " + AlarmReceiver.getUniqueID());
		System.out.println("hasPermission(CAMERA): " + PermissionManager.hasPermission("android.permission.CAMERA"));
		PermissionManager.requestPermission("android.permission.CAMERA");
		// Robolectric grants nothing, so this request is made, and its code can be read back.
		System.out.println("requestPermission asked with request code " + shadowOf(act).getLastRequestedPermission().requestCode);

		AlarmReceiver.startActionPointAlarm("energy", 7, "Energy full", "Come back to battle", 3600);
		AlarmManager am = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
		System.out.println("startActionPointAlarm scheduled alarms: " + shadowOf(am).getScheduledAlarms().size());
		// Sends the alarm's intent at once instead of waiting the 3600 s.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		// Drains the main looper so the receiver runs and posts before the lookup below.
		shadowOf(Looper.getMainLooper()).idle();
		Notification noti = shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10009);
		System.out.println("fired alarm posted: " + noti.extras.get(Notification.EXTRA_TITLE) + " / " + noti.extras.get(Notification.EXTRA_TEXT));
	}
}
