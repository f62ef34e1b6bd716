/*
 * Turns an incoming Firebase data message into a status-bar notification that reopens the app at
 * SplashActivity. onMessageReceived takes the "mensagem" text from the data map and passes it to
 * sendNotification. sendNotification packs the text into a PushEntity carried as an intent extra
 * under PushHelper.PUSH_EXTRA, makes sure the notification channel exists on Android 8 and later,
 * and posts the notification. A message with an empty data map produces nothing, and any failure
 * while building or posting is printed and dropped.
 */
package br.com.selvinia.lidamob.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.SplashActivity;
import br.com.selvinia.lidamob.helpers.AppApplication;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Servico para receber um push.
 *
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "Notification";

    /**
     * Fetched again from the system on every sendNotification call, so it is never read before
     * that call sets it.
     */
    private NotificationManager mNotificationManager;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData() != null) {
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "From: " + remoteMessage.getFrom());
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());

                Map<String, String> dados = remoteMessage.getData();
            
            	String mensagem = "";
                // If "mensagem" is missing or null, the text stays empty and the notification is
                // still posted with no body.
                if (dados.containsKey("mensagem") && dados.get("mensagem") != null)
                {
                	mensagem = dados.get("mensagem").toString();
                }
                
            	String tag = "";
                if (dados.containsKey("Tag") && dados.get("Tag") != null)
                {
                	tag = dados.get("Tag").toString();
                }
                
    			int notificationId = 0;
    			
    			// A tag lida nao e repassada para a notificacao.
    			this.sendNotification(mensagem, "", notificationId);
            }
        }
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }


    private void sendNotification(String message, String tag, int notificationId) 
	{
		try
		{
			PushEntity entity = new PushEntity();
			entity.message = message;
			entity.tag = tag;
			entity.notificationId = notificationId;
			
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
 
			Intent intent = new Intent(this, SplashActivity.class);
			// With SINGLE_TOP, a SplashActivity already on top receives this intent through
			// onNewIntent instead of a new instance being created.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(PushHelper.PUSH_EXTRA, entity);
			
			String channelId = getString(R.string.default_notification_channel_id);
			
			// Every call uses request code 0 with FLAG_CANCEL_CURRENT, so it cancels the
			// PendingIntent from the previous call and creates a fresh one carrying the new extra.
			// FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	 
			NotificationCompat.Builder mBuilder =
		            new NotificationCompat.Builder(this, channelId)
		            .setSmallIcon(R.drawable.ic_push)
		            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
		            .setContentTitle(getString(R.string.app_name))
		            .setPriority(NotificationCompat.PRIORITY_HIGH);
			
			mBuilder.setContentText(message);
			mBuilder.setContentIntent(contentIntent);
	 
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), importance);
				// Creating a channel whose id already exists does not reset its importance, so
				// repeating this on every message keeps any changes the user made to the channel.
				mNotificationManager.createNotificationChannel(channel);
			}
			
			Notification notification = mBuilder.build();
	        // Posted under the id held in AppApplication.LastGcmNotificationId; the notificationId
	        // argument reaches only the PushEntity extra.
	        mNotificationManager.notify(AppApplication.LastGcmNotificationId, notification);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
