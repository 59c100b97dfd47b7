/*
 * Posts a notification with a fixed message when its broadcast arrives; tapping it opens
 * MainActivity with the message as an extra. The notification always uses id 1, so a later one
 * replaces an earlier one still showing.
 */
package com.zenrevio.totallyyours;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Future_Retreat_Alarm extends BroadcastReceiver {
	// recieve alram ...
		NotificationManager nm;
		String message;
		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			sendNotifi(context,  "Now start new retreat..");

		}
		
		@SuppressWarnings("deprecation")
		public void sendNotifi(Context context, String masg)
		{
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			message = masg;
			Intent i = new Intent(context, MainActivity.class);
			i.putExtra("massage", message);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent on each alarm
			// and updates its extra.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notif = new Notification(R.drawable.ic_launcher,"Totally Yours..", java.lang.System.currentTimeMillis());
			notif.setLatestEventInfo(context, "Totally Yours", message,contentIntent);
			// Auto-cancel removes the notification when tapped; the defaults add sound and
			// vibration.
			notif.flags |= Notification.FLAG_AUTO_CANCEL;
			notif.defaults |= Notification.DEFAULT_SOUND;
			notif.defaults |= Notification.DEFAULT_VIBRATE;
			nm.notify(1, notif);

		}

}
