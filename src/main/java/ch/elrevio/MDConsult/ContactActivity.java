/*
 * Gives the user ways to reach the office: calls, map locations, email and the web site. The phone
 * and map buttons each build a fresh dialog from the same locationdialog layout, so btnPhone1,
 * btnPhone2 and btnClose serve as two phone numbers in one dialog and two map locations in the
 * other. The first choice in each dialog, and the three public methods, read their values from the
 * shared preferences stored under APP_NAME; the second choices use fixed values. Each action that
 * starts an activity catches its exceptions and only logs them.
 */
package ch.elrevio.MDConsult;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class ContactActivity extends ActivityGroup
{
	/**
	 * Shared by both dialogs and reassigned on each button press; the listeners dismiss whichever
	 * dialog was created last.
	 */
	private Dialog	dialogLocation;
	private Button 	buttonPhone1;
	private Button 	buttonPhone2;
	private Button 	buttonMap1;
	private Button 	buttonMap2;
	private Button 	buttonPhoneClose;
	private Button 	buttonMapClose;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.contact);
        
        Button buttoncontact_phone = (Button) findViewById(R.id.contact_phone);

        buttoncontact_phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	dialogLocation = new Dialog(ContactActivity.this);
            	dialogLocation.setContentView(R.layout.locationdialog);
            	dialogLocation.setTitle(getString(R.string.contact_title_txt));
            	dialogLocation.setCancelable(true);

            	buttonPhone1 = (Button) dialogLocation.findViewById(R.id.btnPhone1);
            	buttonPhone1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
				            SharedPreferences currentSettings = getSharedPreferences(ApplConstants.APP_NAME, Context.MODE_PRIVATE);
				            Intent myIntent = new Intent(Intent.ACTION_CALL);
				            // ACTION_CALL places the call directly rather than opening the dialer;
				            // if appl_phone is unset the number becomes the text null, giving
				            // tel:null.
				            myIntent.setData(Uri.parse("tel:" + currentSettings.getString("appl_phone", null)));
				            startActivity(myIntent);
				            // The dialog is dismissed only once the call activity has started; if
				            // startActivity throws, it stays open.
				            dialogLocation.dismiss();
						} catch (Exception e) {
				    		Log.e("ContactActivity.java - Phone 1",String.valueOf(e.getMessage()));
				    	}
					}
				});

            	buttonPhone2 = (Button) dialogLocation.findViewById(R.id.btnPhone2);
            	buttonPhone2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
				            Intent myIntent = new Intent(Intent.ACTION_CALL);
				            myIntent.setData(Uri.parse("tel:+41000000000"));
				            startActivity(myIntent);
				            dialogLocation.dismiss();
						} catch (Exception e) {
				    		Log.e("ContactActivity.java - Phone 2",String.valueOf(e.getMessage()));
				    	}
					}
				});
            	
            	buttonPhoneClose = (Button) dialogLocation.findViewById(R.id.btnClose);
            	buttonPhoneClose.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialogLocation.dismiss();
					}
				});
            	
            	dialogLocation.show();
            }
        });
                
        Button buttoncontact_map = (Button) findViewById(R.id.contact_plan);

        buttoncontact_map.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	dialogLocation = new Dialog(ContactActivity.this);
            	dialogLocation.setContentView(R.layout.locationdialog);
            	dialogLocation.setTitle(getString(R.string.contact_plan_txt));
            	dialogLocation.setCancelable(true);

            	// In this dialog btnPhone1 and btnPhone2 carry the map choices; unlike the phone
            	// choices, neither dismisses the dialog.
            	buttonMap1 = (Button) dialogLocation.findViewById(R.id.btnPhone1);
            	buttonMap1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
				            SharedPreferences currentSettings = getSharedPreferences(ApplConstants.APP_NAME, Context.MODE_PRIVATE);
				            // With stored coordinates 46.1 and 7.0 the URI becomes
				            // geo:0,0?q=46.1,7.0 followed by ADDRESS_GOOGLE_MAP; unset values
				            // appear as the text null.
				            Intent currentAddress = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + currentSettings.getString("appl_latitude", null) + "," + currentSettings.getString("appl_longitude", null) + ApplConstants.ADDRESS_GOOGLE_MAP));
				            startActivity(currentAddress);
						} catch (Exception e) {
				    		Log.e("ContactActivity.java - Map 1",String.valueOf(e.getMessage()));
				    	}
					}
				});

            	buttonMap2 = (Button) dialogLocation.findViewById(R.id.btnPhone2);
            	buttonMap2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
				            Intent currentAddress = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=46.103541,7.079602" + ApplConstants.ADDRESS_GOOGLE_MAP1));
				            startActivity(currentAddress);
						} catch (Exception e) {
				    		Log.e("ContactActivity.java - Map 2",String.valueOf(e.getMessage()));
				    	}
					}
				});

            	buttonMapClose = (Button) dialogLocation.findViewById(R.id.btnClose);
            	buttonMapClose.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialogLocation.dismiss();
					}
				});
            	
            	dialogLocation.show();
            }
        });

    }
    
	/**
	 * Public with a single View parameter, the form a layout's android:onClick attribute calls;
	 * the same holds for ShowPlan and ShowWebSite.
	 */
	public void SendEmail (View view) {
		
		try {			
	        SharedPreferences currentSettings = this.getSharedPreferences(ApplConstants.APP_NAME, Context.MODE_PRIVATE);
	        
	        // Any activity that handles ACTION_SEND for text/plain can take this, with recipient,
	        // subject and body prefilled.
	        Intent messageIntent = new Intent(android.content.Intent.ACTION_SEND);
	        messageIntent.setType("text/plain");
	        // If "appl_email" is unset, the recipient list holds null.
	        String[] emails = { currentSettings.getString("appl_email", null) };
	        messageIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
	        messageIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.getString(R.string.Contact_Mail_Subject_txt));
	        messageIntent.putExtra(android.content.Intent.EXTRA_TEXT, this.getString(R.string.Contact_Mail_Body_txt));
	        this.startActivity(messageIntent);
	        
		} catch (Exception e) {
    		Log.e("ContactActivity.java - SendEmail",String.valueOf(e.getMessage()));
    	}
	}
	
	/**
	 * Builds the same geo query as the first choice in onCreate's map dialog.
	 */
	public void ShowPlan(View view) {
		
		try {
	        SharedPreferences currentSettings = this.getSharedPreferences(ApplConstants.APP_NAME, Context.MODE_PRIVATE);
	        Intent currentAddress = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + currentSettings.getString("appl_latitude", null) + "," + currentSettings.getString("appl_longitude", null) + ApplConstants.ADDRESS_GOOGLE_MAP));
	        this.startActivity(currentAddress);
	        
		} catch (Exception e) {
    		Log.e("ContactActivity.java - ShowMap",String.valueOf(e.getMessage()));
    	}
	}

	public void ShowWebSite (View view) {
		
		try {
	        SharedPreferences currentSettings = this.getSharedPreferences(ApplConstants.APP_NAME, Context.MODE_PRIVATE);
	        // If appl_url is unset or no app handles the URI, the exception is caught below and
	        // nothing opens.
	        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentSettings.getString("appl_url", null)));
	        this.startActivity(browserIntent);
		} catch (Exception e) {
    		Log.e("ContactActivity.java - ShowWebSite",String.valueOf(e.getMessage()));
    	}
	}
	

}
