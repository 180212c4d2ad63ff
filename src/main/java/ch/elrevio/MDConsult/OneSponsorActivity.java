/*
 * Shows one sponsor's name, images, activities text and contact actions from intent extras.
 * onCreate fills the views, collapses the extra-image strip when neither extra image exists,
 * renders the activities HTML in a web view, and hides each action button whose value is empty.
 * The handler methods open the gallery, call, map or browser using the fields that onCreate
 * stored.
 */
package ch.elrevio.MDConsult;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.elrevio.common.Toolbox;

public class OneSponsorActivity extends ActivityGroup {
/**
 * Set in onCreate and used by the handler methods; ShowWebSponsor may rewrite sUrl.
 */
String sPhone,sAddress,sImage1,sImage2,sImage,sUrl,sSponsorName,sGeo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onesponsor);
		
		Bundle bundle = this.getIntent().getExtras();
		// The image1 extra must also be present, since its length is read below; image2 and
		// activities may be missing.
		sPhone=bundle.getString("phone");
		sUrl=bundle.getString("url1");
		sSponsorName = bundle.getString("name");
		sImage = bundle.getString("image");
		sImage1 = bundle.getString("image1");
		sImage2 = bundle.getString("image2");
		String sActivity=bundle.getString("activities");
		sGeo=bundle.getString("coords");
		sAddress=bundle.getString("address");
		
		TextView mName = (TextView)this.findViewById(R.id.textSponsorName);
		mName.setText(sSponsorName);
						
		ImageView mImage=(ImageView)findViewById(R.id.Sponsor_Image);
		Drawable drawable=Drawable.createFromPath(sImage);
		mImage.setImageDrawable(drawable);
		// For example, image1 "" with image2 null collapses the strip to zero height, while image1
		// "" with image2 "b.png" keeps it.
		if (sImage1.length()==0 && (sImage2==null || sImage2.length()==0)){
			LinearLayout layout = (LinearLayout)findViewById(R.id.Sponsor_Images);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
			layout.setLayoutParams(lp);
		}
		mImage=(ImageView)findViewById(R.id.Sponsor_Image1);
		// createFromPath yields null for an empty or missing path, which leaves that image view
		// blank.
		drawable=Drawable.createFromPath(sImage1);
		mImage.setImageDrawable(drawable);
		
		mImage=(ImageView)findViewById(R.id.Sponsor_Image2);
		drawable=Drawable.createFromPath(sImage2);
		mImage.setImageDrawable(drawable);
		
		WebView mWebView = (WebView)this.findViewById(R.id.webActivity);
		if (sActivity==null || sActivity.contentEquals("")){
			// Invisible, the web view keeps its space in the layout.
			mWebView.setVisibility(View.INVISIBLE);
		}	else	{
			// Each "[#]" marker in the activities text becomes an apostrophe before the HTML is
			// loaded as UTF-8.
			sActivity=Toolbox.replaceSignInHtml(sActivity,"\\[#\\]","'");
			mWebView.loadData(sActivity, "text/html; charset=utf-8", "UTF-8");
		}
		if (sPhone.equals("")){
			Button mPhone = (Button)this.findViewById(R.id.sponsor_phone);
			// Phone, coords and url1 must be present; an empty value hides the button.
			mPhone.setVisibility(View.GONE);
		}
		if (sGeo.equals("")){
			Button mGeo = (Button)this.findViewById(R.id.sponsor_map);
			mGeo.setVisibility(View.GONE);
		}
		if (sUrl.equals("")){
			Button mWeb = (Button)this.findViewById(R.id.sponsor_web);
			mWeb.setVisibility(View.GONE);
		}
	}
	
	public void showImage(View view)  {
		try	{
			Bundle bundle = new Bundle();
			// Both paths are handed to PicturesGalleryActivity unchanged, empty or null included.
			bundle.putString("image1", sImage1);
			bundle.putString("image2", sImage2);
		
			Intent myIntent=new Intent(this, PicturesGalleryActivity.class);
			myIntent.putExtras(bundle);
			startActivity(myIntent);
		}	catch (Exception e) {
			Log.e("OneSponsorActivity.java - showImage",String.valueOf(e.getMessage()));
		}
	}
	public void CallSponsor(View view)  {
		try	{
			Intent myIntent=new Intent(android.content.Intent.ACTION_CALL);
			myIntent.setData(Uri.parse("tel:"+sPhone));
			startActivity(myIntent);
		}	catch (Exception e) {
			Log.e("OneSponsorActivity.java - CallSponsor",String.valueOf(e.getMessage()));
		}
	}
	
	public void ShowMapSponsor(View view)  {
		try	{
			// With coordinates "46.2,6.1", name N and address A, this builds "geo:0,0?q=46.2,6.1
			// (N, A )", which a map app resolves from the query part.
			Intent currentAddress = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("geo:0,0?q="+sGeo +" ("+ sSponsorName +", "+sAddress+" )"));
			startActivity(currentAddress);
		}	catch (Exception e) {
			Log.e("OneSponsorActivity.java - ShowMapSponsor",String.valueOf(e.getMessage()));
		}
	}

	public void ShowWebSponsor(View view)  {
		try	{			
			//ON VERIFIE SI LA CHAINE "http://" OU "https://" ?
			if (!sUrl.contains("http://") && !sUrl.contains("https://")){
				sUrl="http://"+sUrl;
			}
			//On envoi vers le navigateur le lien du site web du sponsor
			Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(sUrl));
			
			startActivity(browserIntent);
				 	
		}	catch (Exception e) {
			Log.e("OneSponsorActivity.java - ShowWebSponsor",String.valueOf(e.getMessage()));
		}
	}
}
