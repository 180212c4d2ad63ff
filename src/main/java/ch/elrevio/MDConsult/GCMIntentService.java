/*
 * Handles GCM push events for the sender id in ApplConstants. On registration it passes the
 * registration id, the app id and the stored appl_pushactive setting to ServerRegistration; each
 * incoming message becomes a status bar notification that opens MainActivity when tapped.
 * Unregistration and errors are not acted on.
 */
package ch.elrevio.MDConsult;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ch.elrevio.common.ServerRegistration;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	
    public GCMIntentService() {
        super(ApplConstants.SENDER_ID);
    }
    
    @Override
    protected void onRegistered(Context context, String registrationId) {
        
    	// appl_pushactive defaults to "1" when the preference was never written.
    	ServerRegistration.RegisterByElrevio(this, registrationId, ApplConstants.IPHONEAPPID,this.getSharedPreferences(ApplConstants.APP_NAME, Context.MODE_PRIVATE)
    	        .getString("appl_pushactive", "1"));
    }    
    
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }
    
    
    @Override
    protected void onMessage(Context context, Intent intent) {
                
        Log.i(TAG, "new message= ");
        
        String message = intent.getStringExtra("message");
        
        String title = this.getString(R.string.app_name);
        int icon = R.drawable.ico_appl;
        
        
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message extra is both the ticker text and the notification body; it is null if the
        // push carried no message field.
        Notification notification = new Notification(icon, message, System.currentTimeMillis());
        
        Intent notifIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifIntent, 0);
        
        notification.setLatestEventInfo(context, title, message, contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        // A fixed id of 1 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(1, notification);
            	        
    }

    
    @Override
    protected void onError(Context context, String errorId) {}

    
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
    	
    	return super.onRecoverableError(context, errorId);
    }

}
