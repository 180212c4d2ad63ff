/*
 * Shows one collaborator's name, function and photo from intent extras, and offers calling the
 * mobile or phone number and writing an email. onCreate fills the views, keeps the three contact
 * values in fields for the click handlers, and hides each button whose value is empty. The handler
 * methods take a View and read those fields, so they depend on onCreate having run.
 */
package ch.elrevio.MDConsult;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class OneCollaboratorActivity extends ActivityGroup{
/**
 * Filled in onCreate and read by the click handlers below.
 */
String sMobile, sPhone, sEmail; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onecollaborator);
		
		Bundle bundle = this.getIntent().getExtras();
		// The phone, email and mobile extras must be present, because equals is called on them
		// below; an empty string hides the matching button.
		sPhone=bundle.getString("phone");
		sEmail=bundle.getString("email");
		sMobile=bundle.getString("mobile");
		String sName = bundle.getString("name");
		String sFunction=bundle.getString("function");
		
		String sImage = bundle.getString("image");
		
		TextView mName = (TextView)this.findViewById(R.id.textAdvisorName);
		mName.setText(sName);
						
		ImageView mImage=(ImageView)findViewById(R.id.Advisor_Image);
		// The image extra is a file path. Drawable.createFromPath returns null for a file it
		// cannot decode, and setting null leaves the image view empty.
		Drawable drawable=Drawable.createFromPath(sImage);
		mImage.setImageDrawable(drawable);
		
		TextView mFunction = (TextView)this.findViewById(R.id.textAdvisorDescription);
		mFunction.setText(sFunction);	
		
		if (sMobile.equals("")){
			Button mMobile = (Button)this.findViewById(R.id.advisor_mobile);
			// Gone, the hidden button takes no space in the layout.
			mMobile.setVisibility(View.GONE);
		}
		if (sPhone.equals("")){
			Button mPhone = (Button)this.findViewById(R.id.advisor_phone);
			mPhone.setVisibility(View.GONE);
		}
		if (sEmail.equals("")){
			Button mEmail = (Button)this.findViewById(R.id.advisor_email);
			mEmail.setVisibility(View.GONE);
		}
	}
	
	public void CallMobile(View view)  {
		try	{
			// ACTION_CALL places the call directly rather than opening the dialer first. Any
			// exception from startActivity is logged, and the screen stays as it is.
			Intent myIntent=new Intent(android.content.Intent.ACTION_CALL);
			myIntent.setData(Uri.parse("tel:"+sMobile));
			startActivity(myIntent);
		}	catch (Exception e) {
				Log.e("OneCollaboratorActivity.java - CallMobile",String.valueOf(e.getMessage()));
		}
	}
	
	public void CallAdvisor(View view)  {
		try	{
			Intent myIntent=new Intent(android.content.Intent.ACTION_CALL);
			myIntent.setData(Uri.parse("tel:"+sPhone));
			startActivity(myIntent);
		}	catch (Exception e) {
			Log.e("OneCollaboratorActivity.java - CallAdvisor",String.valueOf(e.getMessage()));
		}
	}

	public void SendEmailAdvisor(View view)  {
		try	{
		    // A text/plain ACTION_SEND lets the system choose the mail app. The recipient goes in
		    // an array as EXTRA_EMAIL expects, and the subject and body come from string
		    // resources.
		    Intent messageIntent = new Intent(Intent.ACTION_SEND);
		    messageIntent.setType("text/plain");
		    String[] emails={sEmail};
		    messageIntent.putExtra(Intent.EXTRA_EMAIL,emails);
		    messageIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Contact_Mail_Subject_txt));
		    messageIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Contact_Mail_Body_txt));
		    startActivity(messageIntent);
		}	catch (Exception e) {
			Log.e("OneCollaboratorActivity.java - SendEmailAdvisor",String.valueOf(e.getMessage()));
		}
	}
}
