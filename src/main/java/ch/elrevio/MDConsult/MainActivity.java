/*
 * Builds the app's five-tab screen and manages push-notification registration with GCM. onCreate
 * clears the static started and first-load flags that tab activities such as NewsActivity read to
 * decide whether to reload. It then registers with GCM, or reports an existing registration id to
 * the server together with the stored on/off choice, and adds the tabs. The options menu shows
 * that choice as two exclusive checkable items backed by the "appl_pushactive" preference. Picking
 * the unchecked one stores "1" or "0" and sends the registration again with that value.
 */
package ch.elrevio.MDConsult;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TabHost;

import ch.elrevio.common.ServerRegistration;

import com.google.android.gcm.GCMRegistrar;

public class MainActivity extends TabActivity {
	/**
	 * Static so that tab activities can read and set them without a reference to this activity.
	 * NewsActivity sets both news flags after it shows its list, and keeps reloading in onStart
	 * until both are true.
	 */
	public static Boolean bNewsStarted=false;
	public static Boolean bNewsFirstLoad=false;
	public static Boolean bAdvisorsStarted=false;
	public static Boolean bAdvisorsFirstLoad=false;
	public static Boolean bPartnersStarted=false;
	public static Boolean bPartnersFirstLoad=false;
	public static Boolean bSponsorsStarted=false;
	public static Boolean bSponsorsFirstLoad=false;
	/**
	 * Set true only when onCreate found no stored registration id and had to start a new GCM
	 * registration.
	 */
	public static boolean bFirstPushRegistration;
	/**
	 * The two items share NOTIF_GROUP so that setGroupCheckable with exclusive=true makes them act
	 * like a radio pair.
	 */
	private static int NOTIF_GROUP = 1000;
	private static int NOTIF_ACTIVE = 1001;
	private static int NOTIF_INACTIVE = 1002;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);
		
		// Static values outlive an activity instance within the process, so they are reset here; a
		// new MainActivity therefore makes tabs such as NewsActivity load their content again.
		bNewsStarted = false;
		bNewsFirstLoad=false;
		bAdvisorsStarted = false;
		bAdvisorsFirstLoad = false;
		bPartnersStarted = false;
		bPartnersFirstLoad=false;
		bSponsorsStarted=false;
		bSponsorsFirstLoad=false;
		bFirstPushRegistration=false;
		
		registerPushNotification();
		
	    Resources resources = getResources(); // Resource object to get Drawables
		    
	    TabHost tabHost = getTabHost();  //  The activity TabHost
	    TabHost.TabSpec tabSpec;  // Resusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab

		// The tabs are indexed in the order they are added: 0 news, 1 partners, 2 collaborators, 3
		// contact, 4 sponsors. setCurrentTab and switchTab rely on these indices.
		intent = new Intent().setClass(this, NewsActivity.class);
		tabSpec = tabHost.newTabSpec("tab1").setIndicator(getString(R.string.main_tab_1_txt),
		                      resources.getDrawable(R.drawable.tab_news))
		                  .setContent(intent);
		tabHost.addTab(tabSpec);
		
		intent = new Intent().setClass(this, PartnersListsActivity.class);
		tabSpec = tabHost.newTabSpec("tab2").setIndicator(getString(R.string.main_tab_2_txt),
		                      resources.getDrawable(R.drawable.tab_partners))
		                  .setContent(intent);
		tabHost.addTab(tabSpec);
		
		intent = new Intent().setClass(this, CollaboratorsActivity.class);
		tabSpec = tabHost.newTabSpec("tab3").setIndicator(getString(R.string.main_tab_3_txt),
		                      resources.getDrawable(R.drawable.tab_collaborators))
		                  .setContent(intent);
		tabHost.addTab(tabSpec);
		
		intent = new Intent().setClass(this, ContactActivity.class);
		tabSpec = tabHost.newTabSpec("tab4").setIndicator(getString(R.string.main_tab_4_txt),
		                      resources.getDrawable(R.drawable.tab_contact))
		                  .setContent(intent);
		tabHost.addTab(tabSpec);
	
		intent = new Intent().setClass(this, SponsorsActivity.class);
		tabSpec = tabHost.newTabSpec("tab5").setIndicator(getString(R.string.main_tab_5_txt),
		                      resources.getDrawable(R.drawable.tab_sponsors))
		                  .setContent(intent);
		tabHost.addTab(tabSpec);
		
		tabHost.setCurrentTab(0);
	}
	
	 /**
	  * Selects a tab by its index in the order added in onCreate; for example, 4 shows
	  * SponsorsActivity.
	  */
	 public void switchTab(int tab){
	        TabHost host = getTabHost();
	        host.setCurrentTab(tab);
	    }
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) 
	 {
		 SubMenu itemChange_Notification = menu.addSubMenu(getString(R.string.menu_main1_txt)).setIcon(R.drawable.ic_stat_gcm);
		
		 itemChange_Notification.add(NOTIF_GROUP, NOTIF_ACTIVE, 0,getString(R.string.menu_submenu1_1_txt));
		 itemChange_Notification.add(NOTIF_GROUP, NOTIF_INACTIVE, 0,getString(R.string.menu_submenu1_2_txt));
		 itemChange_Notification.setGroupCheckable(NOTIF_GROUP,true,true);
		 // The stored choice defaults to "1" when it was never written, so a fresh install shows
		 // notifications as active. Any value other than "1" (compared case-insensitively) checks
		 // the inactive item.
		 SharedPreferences currentSettings = getSharedPreferences(ApplConstants.APP_NAME, MODE_PRIVATE);
		 String sCurrentSetting= currentSettings.getString("appl_pushactive","1");
			
		 if (sCurrentSetting.equalsIgnoreCase("1"))	{
			 itemChange_Notification.findItem(NOTIF_ACTIVE).setChecked(true);
		 }	else	{
			 itemChange_Notification.findItem(NOTIF_INACTIVE).setChecked(true);
		 }
	    
		 return true;
	 }
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		
		SharedPreferences currentSettings = getSharedPreferences(ApplConstants.APP_NAME, MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = currentSettings.edit();
	
		String regId = "";
		
	    // Each branch acts only when the tapped item is not already checked, so choosing the
	    // current setting again neither writes the preference nor contacts the server. The
	    // preference is committed before the server call, so the choice is stored whatever that
	    // call does.
	    if (item.getItemId() == NOTIF_ACTIVE) {
	        if (!item.isChecked()) {
	            item.setChecked(true);
	            
	            prefEditor.putString("appl_pushactive","1");
				prefEditor.commit();

	            // Sends the current GCM registration id, which is the empty string if the device
	            // has not registered yet, along with the new "1" or "0".
	            regId=GCMRegistrar.getRegistrationId(this);
			 	ServerRegistration.RegisterByElrevio(this,regId,ApplConstants.IPHONEAPPID,"1");
			 	
	        }
	    }	else if (item.getItemId() == NOTIF_INACTIVE) {
	        if (!item.isChecked()) {
	            item.setChecked(true);
	            
	            prefEditor.putString("appl_pushactive","0");
				prefEditor.commit();
				
				regId=GCMRegistrar.getRegistrationId(this);
			 	ServerRegistration.RegisterByElrevio(this,regId,ApplConstants.IPHONEAPPID,"0");
	        }
	    }
	    // Returns true for every item, including the submenu entry itself, so the selection is
	    // always treated as handled.
	    return true; 
	    
	 }
	 
	 /**
	  * GCMRegistrar.register starts an asynchronous registration, so no id is available when it
	  * returns. In that case the server is not contacted here, and bFirstPushRegistration records
	  * it. When an id already exists, it is sent with the stored setting, which defaults to "1".
	  */
	 private void registerPushNotification(){ 
		 	GCMRegistrar.checkDevice(this);
		    GCMRegistrar.checkManifest(this);
		    final String regId = GCMRegistrar.getRegistrationId(this);
		    
		    SharedPreferences currentSettings = getSharedPreferences(ApplConstants.APP_NAME, MODE_PRIVATE);
		    if (regId.equals("")) {
		     GCMRegistrar.register(this, ApplConstants.SENDER_ID);
		     bFirstPushRegistration=true;
		    }	else	{
		     ServerRegistration.RegisterByElrevio(this,regId,ApplConstants.IPHONEAPPID,currentSettings.getString("appl_pushactive","1"));
		    }
		}
   
}
