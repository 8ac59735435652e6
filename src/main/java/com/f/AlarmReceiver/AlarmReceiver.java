/*
 * Schedules local notifications for a Unity game and posts them when they fire. The static start
 * methods run while a Unity activity is current: they put name, title and label extras into a
 * broadcast Intent aimed at this receiver and register it with AlarmManager under the caller's
 * request id. When the alarm fires, onReceive reads those extras back and shows a notification
 * whose tap opens the Unity activity. openPlayStore and getUniqueID are separate helpers that also
 * need UnityPlayer.currentActivity to be set.
 */
package com.f.AlarmReceiver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class AlarmReceiver  extends BroadcastReceiver
{
	// Replaces any pending alarm with the same request id before scheduling.
	public static void startActionPointAlarm(String name, int req_id, String title, String label, int triggeredTime)
	{
		Activity act = UnityPlayer.currentActivity;
		Log.i("Unity","startActionPointAlarm...");

		Calendar c = Calendar.getInstance();
		// triggeredTime counts seconds from now, so 3600 gives a wall-clock time one hour ahead;
		// RTC_WAKEUP wakes the device at that time.
		c.add( Calendar.SECOND, triggeredTime);
		long alarmTime = c.getTimeInMillis();
		
		Log.i("Unity","alarm time +"+ triggeredTime);
		AlarmManager am = (AlarmManager)act.getSystemService(Context.ALARM_SERVICE);
		Intent ii = new Intent(act, AlarmReceiver.class);
		ii.putExtra("name",name);
		ii.putExtra("title",title);
		ii.putExtra("label",label);								 
		// PendingIntents are matched by request id and intent target, so reusing req_id reuses the
		// same PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras with the new strings.
		PendingIntent pIntent = PendingIntent.getBroadcast(act,req_id, ii, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pIntent);
		am.set(AlarmManager.RTC_WAKEUP, alarmTime, pIntent);
	}

	/**
	 * Does not cancel first, but set() with a matching PendingIntent still replaces the earlier
	 * alarm for this request id.
	 */
	public static void startFreePurchaseAlarm(String name, int req_id, String title, String label, int triggeredTime)
	{
		Activity act = UnityPlayer.currentActivity;
		Log.i("Unity","startFreePurchaseAlarm...");

		Calendar c = Calendar.getInstance();
		c.add( Calendar.SECOND,  triggeredTime);
		long alarmTime = c.getTimeInMillis();
		
		Log.i("Unity","alarm time +"+ triggeredTime);
		AlarmManager am = (AlarmManager)act.getSystemService(Context.ALARM_SERVICE);
		Intent ii = new Intent(act, AlarmReceiver.class);
		ii.putExtra("name",name);
		ii.putExtra("title",title);
		ii.putExtra("label",label);					 
		PendingIntent pIntent = PendingIntent.getBroadcast(act,req_id, ii, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, alarmTime, pIntent);
	}
	
	
	public static void openPlayStore(String uriString){
	
		Activity act = UnityPlayer.currentActivity;
		Intent it;		
		
		try {
	        // Throws NameNotFoundException when the store app is not installed, which sends
	        // control to the generic browser-style fallback below.
	        ApplicationInfo info = act.getPackageManager()
	            .getApplicationInfo("com.android.vending", 0 );
	        if( info.packageName.equals("com.android.vending") )
	        {
	        	// Starts from the store app's own launch intent and retargets it to VIEW the given
	        	// URI, so the store app rather than a chooser opens the link.
	        	it = act.getPackageManager().getLaunchIntentForPackage("com.android.vending");
	            it.setAction(Intent.ACTION_VIEW);
	            it.addCategory(Intent.CATEGORY_BROWSABLE);
	        	Uri uri = Uri.parse(uriString);
	    		it.setData(uri);		
	        }
	        else 
	        {
	        	Uri uri = Uri.parse(uriString);
				it = new Intent(Intent.ACTION_VIEW,uri);
	        }
	    	act.startActivity(it);
	        
	    } catch ( PackageManager.NameNotFoundException e ) {
	    	Uri uri = Uri.parse(uriString);
			it = new Intent(Intent.ACTION_VIEW,uri);
	    	act.startActivity(it);
	    }
	}
	
	public static String getUniqueID() {
		// Returns the ANDROID_ID from secure settings.
		return Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d("Unity", "Alarm Recieved!" );
		
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle bb = intent.getExtras();

		Class<?> c = null;

		try
		{
			// The activity class is loaded by name for the notification's tap target; if it cannot
			// be found, no notification is posted.
			c = context.getClassLoader().loadClass("com.unity3d.player.UnityPlayerNativeActivity");
		}catch ( ClassNotFoundException e1 )
		{
			e1.printStackTrace();
			return;
		}		

		// A fixed id means each new alarm notification replaces the previous one instead of
		// stacking.
		int id = 10009;
		// Looks up the small icon by resource name at runtime; getIdentifier returns 0 when no
		// drawable has that name.
		int resource_id = context.getResources().getIdentifier("ic_stat_push_icon", "drawable",  context.getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {			
	        // Title, label and name extras come from the Intent built in the start methods; name
	        // is used as the ticker text.
	        PendingIntent contentIntent = PendingIntent.getActivity(context, id, new Intent(context, c), 0);
			Notification noti = new Notification.Builder(context)
				.setContentTitle((String)bb.get("title"))
				.setContentText((String)bb.get("label"))
				.setTicker((String)bb.get("name"))
				.setSmallIcon(resource_id)				
				.setContentIntent(contentIntent)				
				.build();
	        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
	        noti.flags |= Notification.FLAG_AUTO_CANCEL;
			mNM.notify(id, noti);				
        }
		else {
			Notification noti    = new Notification(resource_id, (String)bb.get("name"), System.currentTimeMillis());
			PendingIntent contentIntent = PendingIntent.getActivity(context, id, new Intent(context, c), 0);
			noti.setLatestEventInfo(context, (String)bb.get("title"), (String)bb.get("label"), contentIntent);
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			
			Log.i("Unity","2222 notify("+ id +") with "+bb.get("title")+", "+bb.get("label"));
			// This branch posts with the tag "aaa", so its notifications are keyed separately from
			// the untagged ones posted above.
			mNM.notify("aaa",id,noti);		
		}		
	}
}
