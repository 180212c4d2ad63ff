/*
 * Shows the splash layout, starts SplashActivity and finishes at once, so it only passes control
 * on; the toast helper shows a short message.
 */
package ch.elrevio.MDConsult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class LicenseCheckActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.splash);  
        
	    startMainActivity();
	    
	 }
	
	private void startMainActivity() {
	   Intent myIntent = new Intent(this, SplashActivity.class);
	   startActivityForResult(myIntent, 0);
	   finish();
	}

	public void toast(String string) {
	        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

}
