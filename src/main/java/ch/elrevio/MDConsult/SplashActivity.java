/*
 * Shows a splash screen while a background thread refreshes application details from a remote
 * version service into the app's private SharedPreferences. onCreate first seeds a default
 * "version" preference. It then starts the thread, which calls getApplicationData, sleeps for
 * splashTime and, in every outcome, launches MainActivity and closes the splash.
 * getApplicationData picks Wi-Fi before mobile data. Only when the service reports success does it
 * store twelve "appl_" keys. It turns every result or failure into a string-resource message
 * instead of throwing.
 */
package ch.elrevio.MDConsult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import ch.elrevio.common.ApplicationDetail;
import ch.elrevio.common.Toolbox;

public class SplashActivity extends Activity {
	 
    private Context context;
    protected int splashTime = 1000; //time to display the splash screen in ms
    private Thread splashThread;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

    	// The "version" key is seeded with "7" only on first run; an existing value is left
    	// untouched, and commit writes it synchronously before the sync starts.
    	SharedPreferences currentSettings = getSharedPreferences(ApplConstants.APP_NAME, MODE_PRIVATE);
    	if (currentSettings.contains("version")==false)
    	{
    		SharedPreferences.Editor prefEditor = currentSettings.edit();
    		prefEditor.putString("version", "7");
    		prefEditor.commit();
    	}

       	
        context = this;
 
        // The network call and the sleep run off the UI thread so the splash layout can render
        // while they run.
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                        message = "no message";
                       
                    	// The lock is the thread object itself, which no other code in this file
                    	// synchronises on.
                    	synchronized(this) {
                            synchronizeData();                        	
                        }
                } catch (InterruptedException e) {
                	Log.i("SplashActivity.java - onCreate - Thread STOP", String.valueOf(e.getMessage()));
                } finally {
                    // Runs after a normal finish, an interrupted sleep or the Error rethrown by
                    // synchronizeData, so the app moves on to MainActivity in each of those cases.
                    StartMainActivity();
                }
            }
 
            public String message;
            // getApplicationData catches its own exceptions, so the Error below is reached only by
            // a failure that escapes it; the sleep then adds splashTime (1000 ms) after the fetch,
            // e.g. a 400 ms fetch keeps the splash up about 1.4 s.
            public void synchronizeData() throws InterruptedException
            {
               try{   
                	message=getApplicationData();
               }catch(Exception e){
            	   Log.i("SplashActivity.java - synchronizeData", String.valueOf(e.getMessage()));
            	   throw new Error("Unable to synchronize data"); 
               }
               //Pause for the specified amount of time
               Thread.sleep(splashTime);
            }};
 
        splashThread.start();
 
    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
 
    /**
     * Wi-Fi is tested first, so mobile data is used only when Wi-Fi is down. Both branches do the
     * same service call and preference writes. Any exception inside, including one from
     * getNetworkInfo returning null for a radio the device lacks, yields
     * db_download_unsuccess_msg.
     */
    public String getApplicationData () {
        String msg;
         try
         {
         		//Verify if WIFI or 3G is enable 
        	 	ConnectivityManager cManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        	 	NetworkInfo wifi   = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        	 	NetworkInfo mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        	 	
        	 	if (wifi.isConnected())
        	 	{
                  		SharedPreferences currentSettings = getSharedPreferences(ApplConstants.APP_NAME, MODE_PRIVATE);          
                  		ApplicationDetail version = Toolbox.getDataFromApplicatonVersionService2(ApplConstants.IPHONEAPPID);
                        
                  		// Only this branch writes preferences; on any other message the stored
                  		// "appl_" values from an earlier run stay as they were.
                  		if (version.message == "success")
                  		{    		 		
                  			SharedPreferences.Editor prefEditor = currentSettings.edit();
                  			prefEditor.putString("appl_version", version.version);
                  			prefEditor.putString("appl_idphoneapp", version.idphoneapp);
                  			prefEditor.putString("appl_name", version.name);
                  			prefEditor.putString("appl_contenturl", version.contenturl);
                  			
                  			prefEditor.putString("appl_email", version.email);
                  			prefEditor.putString("appl_email2", version.email2);
                  			prefEditor.putString("appl_address", version.address);
                  			prefEditor.putString("appl_phone", version.phone);
                  			prefEditor.putString("appl_phone2", version.phone2);
                  			prefEditor.putString("appl_url", version.url);
                  			prefEditor.putString("appl_longitude", version.longitude);
                  			prefEditor.putString("appl_latitude", version.latitude);		    			
                         			
                  			// The twelve keys are written together in one commit, so readers see
                  			// either all new values or the previous set.
                  			prefEditor.commit();
		    			
                  			msg= getString(R.string.db_download_success_msg);
                  		}
                   		else
                  			msg= getString(R.string.db_version_error_msg);
        	 	}
        	 	else if (mobile.isConnected())
        	 	{
        	 			SharedPreferences currentSettings = getSharedPreferences(ApplConstants.APP_NAME, MODE_PRIVATE);
        	 			ApplicationDetail version = Toolbox.getDataFromApplicatonVersionService2(ApplConstants.IPHONEAPPID) ;

	 	                if (version.message == "success")
	 	                {    		 		
	 		    			SharedPreferences.Editor prefEditor = currentSettings.edit();
	 		    			prefEditor.putString("appl_version", version.version);
	 		    			prefEditor.putString("appl_idphoneapp", version.idphoneapp);
	 		    			prefEditor.putString("appl_name", version.name);
	 		    			prefEditor.putString("appl_contenturl", version.contenturl);
	 		    			
	 		    			prefEditor.putString("appl_email", version.email);
	 		    			prefEditor.putString("appl_email2", version.email2);
	 		    			prefEditor.putString("appl_address", version.address);
	 		    			prefEditor.putString("appl_phone", version.phone);
	 		    			prefEditor.putString("appl_phone2", version.phone2);
	 		    			prefEditor.putString("appl_url", version.url);
	 		    			prefEditor.putString("appl_longitude", version.longitude);
	 		    			prefEditor.putString("appl_latitude", version.latitude);		    			

	 	                	prefEditor.commit();
	 	                	msg= getString(R.string.db_download_success_msg);
	 		    		}				   				        		
	 	                else
	 		    		   msg= getString(R.string.db_version_error_msg);
        	 	}
        	 	else
        	 		msg= getString(R.string.application_networks_unavailable_db_msg);
         }
    	 catch (Exception e)
    	 {      		       		
    		 msg= getString(R.string.db_download_unsuccess_msg);
    	 }       	   
    	 return msg;
    }    
    
    /**
     * finish removes the splash from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    private void StartMainActivity() {
        Intent myIntent = new Intent(this, MainActivity.class);
        startActivity(myIntent);
        finish();
    }
 
}
