/*
 * Tests the plug-in's static AlarmReceiver calls on a Robolectric activity, then reads what they
 * did back from the shadows of the system services. Scheduling checks inspect the AlarmManager's
 * pending alarms and the intent each alarm carries. The fire test sends an alarm's intent, drains
 * the main looper, and then reads the posted notification. Store and device-id tests look at the
 * next started activity and at the secure settings.
 */
package com.f.AlarmReceiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	/**
	 * Takes the two scheduling calls as method references, so one reschedule check covers both;
	 * triggeredTime is in seconds, since 60 must land 60000 ms after the call.
	 */
	interface Scheduler { void start(String name, int req_id, String title, String label, int triggeredTime); }

	private Activity act;

	@Before
	public void startPlayer() {
		// Builds a fresh activity per test; its onCreate sets UnityPlayer.currentActivity, and
		// every shadow below is read through this activity.
		act = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
	}

	private List<ScheduledAlarm> alarms() {
		// Reads the pending-alarm list anew on each call, so it shows the state after the latest
		// scheduling.
		return shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	// Scheduling again under one req_id leaves one alarm, at the new time, with the new extras.
	private void assertReschedules(Scheduler scheduler) {
		scheduler.start("energy", 7, "Energy full", "Come back", 3600);
		// The before and after clock readings bracket the second call, so the trigger time, taken
		// inside the call, must fall in that window plus 60 s.
		long before = Calendar.getInstance().getTimeInMillis();
		scheduler.start("energy2", 7, "Energy full2", "Come back2", 60);
		long after = Calendar.getInstance().getTimeInMillis();
		// A single alarm under req_id 7 shows that the second call replaced the first one rather
		// than adding to it.
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= after + 60000);
		// Recovers the Intent wrapped in the alarm's PendingIntent, which carries the extras.
		Intent sent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("energy2 Energy full2 Come back2",
				sent.getStringExtra("name") + " " + sent.getStringExtra("title") + " " + sent.getStringExtra("label"));
	}

	@Test
	public void startActionPointAlarmReplacesPendingAlarm() {
		assertReschedules(AlarmReceiver::startActionPointAlarm);
	}

	@Test
	public void startFreePurchaseAlarmReplacesPendingAlarm() {
		assertReschedules(AlarmReceiver::startFreePurchaseAlarm);
	}

	@Test
	public void firedAlarmPostsNotificationThatOpensThePlayer() throws Exception {
		// A delay of 0 makes the alarm due at once; send() then delivers its intent directly,
		// without waiting for the alarm to fire.
		AlarmReceiver.startActionPointAlarm("energy", 7, "Energy full", "Come back", 0);
		alarms().get(0).operation.send();
		// The broadcast runs only when the main looper is drained, so without this step no
		// notification would have been posted yet.
		shadowOf(Looper.getMainLooper()).idle();

		Notification noti = shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10009);
		assertEquals("Energy full", noti.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back", noti.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("energy", noti.tickerText.toString());
		assertNotEquals(0, noti.getSmallIcon().getResId());
		// Checks the auto-cancel bit, so that tapping the notification dismisses it.
		assertNotEquals(0, noti.flags & Notification.FLAG_AUTO_CANCEL);
		assertTrue(shadowOf(noti.contentIntent).isActivityIntent());
		// The content intent must start the player activity itself, not merely some activity.
		assertEquals(new ComponentName(act, UnityPlayerNativeActivity.class), shadowOf(noti.contentIntent).getSavedIntent().getComponent());
	}

	@Test
	public void openPlayStoreUsesStoreAppWhenInstalled() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		ComponentName main = new ComponentName(store.packageName, "Store");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Installs a package with a MAIN/LAUNCHER activity, so a launch intent for the store can
		// resolve to that activity.
		shadowOf(act.getPackageManager()).installPackage(store);
		shadowOf(act.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(act.getPackageManager()).addIntentFilterForActivity(main, launcher);

		AlarmReceiver.openPlayStore("market://details?id=x");
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(main, it.getComponent());
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertTrue(it.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("market://details?id=x", it.getDataString());
	}

	@Test
	public void openPlayStoreFallsBackToPlainViewIntent() {
		// No store package is installed here, so the call takes its fallback path.
		AlarmReceiver.openPlayStore("market://details?id=x");
		Intent it = shadowOf(act).getNextStartedActivity();
		// Comparing full URIs also rejects any added component, category or flag beyond the action
		// and the data.
		assertEquals(new Intent(Intent.ACTION_VIEW, it.getData()).toUri(0), it.toUri(0));
		assertEquals("market://details?id=x", it.getDataString());
	}

	@Test
	public void getUniqueIDReadsAndroidId() {
		// Robolectric's settings hold no device id until one is put there.
		Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c01d4e5b678");
		assertEquals("3f2a9c01d4e5b678", AlarmReceiver.getUniqueID());
	}
}
