/*
 * Shows the partners of one category as a sectioned list and offers each partner's contact actions
 * in a dialog. onCreate reads the canton and category from the intent extras, and each onStart
 * calls displayContent. displayContent filters the shared PartnersRubriquesActivity.listItem by
 * category into SectionListItem objects, then wraps them in a StandardArrayAdapter inside a
 * SectionListAdapter. A click on a row opens a dialog whose phone, map, mail and web buttons each
 * launch an intent and are hidden when their value is empty. The dialog and the chosen partner's
 * values are kept in fields that each click overwrites.
 */
package ch.elrevio.MDConsult;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PartnersActivity extends ActivityGroup {
	
	/**
	 * Only shown as the screen title; the category alone decides which partners are listed.
	 */
	private String sCurrentCanton;
	private String sCurrentCategory;
	/**
	 * Dialog of the latest click; the partner fields below hold that click's values, and the
	 * button listeners read them when pressed, not when created.
	 */
	private Dialog PartnerContact;
	private String sPartnerPhone;
	private String sPartnerCoords;
	private String sPartnerName;
	private String sPartnerAddress;
	private String sPartnerMail;
	private String sPartnerUrl1;
	
	/**
	 * Subset of the shared partner list for the current category, rebuilt by each displayContent
	 * call.
	 */
	ArrayList<HashMap<String, String>> listItemRubrique = new ArrayList<HashMap<String, String>>();
    private SectionListAdapter sectionAdapter;
    private SectionListItem[] partnersArray;
    private StandardArrayAdapter arrayAdapter;
    private SectionListView listView;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.partners);

        // The caller must supply both "canton" and "category" extras; the category is compared
        // against every partner in displayContent.
        Bundle extras = getIntent().getExtras();
        sCurrentCanton = extras.getString("canton");
        sCurrentCategory = extras.getString("category");
	
	}
	
	private void displayContent(){
		
		try{
			// Setting the layout again on every start gives a fresh list view, which the code
			// below looks up and fills.
			setContentView(R.layout.partners);
			
			// Cleared first so that repeated starts do not add the same partners twice.
			listItemRubrique.clear();
			for(int i=0;i<PartnersRubriquesActivity.listItem.size();i++){
	        	HashMap<String, String> map = PartnersRubriquesActivity.listItem.get(i);
	            if (sCurrentCategory.contentEquals(map.get("category"))){
	            	listItemRubrique.add(map);
	            }	
			}		

			TextView txtCanton = (TextView) findViewById(R.id.textTitle);
			txtCanton.setText(sCurrentCanton);

	        //Create one list item per partner of the current category
			partnersArray = new SectionListItem[listItemRubrique.size()];
			
	        for (int i=0;i<listItemRubrique.size();i++){
	        	HashMap<String, String> map = listItemRubrique.get(i);
	        	partnersArray[i] = new SectionListItem(map.get("category"), map.get("title"), map.get("comment"), map.get("description"), map.get("phone"), map.get("url1"), map.get("url2"), map.get("mail"), map.get("coords"), map.get("image"), map.get("address"));
	        }
			
	        // The adapter keeps the same array that myListListener indexes by click position.
	        arrayAdapter = new StandardArrayAdapter(this, R.id.title_view, partnersArray);  
					
			sectionAdapter = new SectionListAdapter(getLayoutInflater(), arrayAdapter);

			// The list view's id is resolved at runtime from its resource name in the package of
			// this class.
			int id = getResources().getIdentifier("section_list_view", "id", getClass().getPackage().getName());

			listView = (SectionListView) findViewById(id);

			listView.setAdapter(sectionAdapter);

			// Clicks on the list go to the section adapter, which is handed myListListener to
			// call.
			sectionAdapter.setOnItemClickListener(myListListener);
	        listView.setOnItemClickListener(sectionAdapter);
	        
		}catch (Exception e){
			Log.e("PartnersActivity.java - displayContent", String.valueOf(e.getMessage()));
		}
	}
	@Override
	public void onStart() {
		super.onStart();
        // Running here rather than in onCreate rebuilds the list whenever the activity becomes
        // visible, so it follows changes to the shared partner list.
        displayContent();
	}	
	
    public AdapterView.OnItemClickListener myListListener = new AdapterView.OnItemClickListener() {
	   	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	   		
	   		// A new dialog is built for each click, so its buttons always reflect the partner just
	   		// chosen.
	   		PartnerContact = new Dialog(PartnersActivity.this);
		    PartnerContact.setContentView(R.layout.partnerdialog);
		    PartnerContact.setTitle(partnersArray[position].title);
		    PartnerContact.setCancelable(true);
		    
		    //Phone
		    Button buttonPhonePartner = (Button) PartnerContact.findViewById(R.id.partner_phone);
		    sPartnerPhone = partnersArray[position].phone;
		    // An empty number only hides the button; the listener below is still attached.
		    if (sPartnerPhone.equals("")) buttonPhonePartner.setVisibility(View.GONE);
	    	
		    buttonPhonePartner.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		    		try{
		    	    	// ACTION_CALL places the call directly instead of opening the dialer.
		    	    	Intent myIntent = new Intent(Intent.ACTION_CALL);
		                myIntent.setData(Uri.parse("tel:" + sPartnerPhone));
		    	    	startActivity(myIntent);
		    		    PartnerContact.dismiss(); 
		    		}catch (Exception e){
		    			Log.e("PartnersActivity.java - Call partner", String.valueOf(e.getMessage()));
		    		}
		        }
		    });
		    
		    //Coords
		    Button buttonMap = (Button) PartnerContact.findViewById(R.id.partner_map);
		    sPartnerCoords = partnersArray[position].coords;
		    sPartnerName = partnersArray[position].title;
		    sPartnerAddress = partnersArray[position].address;
		    if (sPartnerCoords.equals("")) buttonMap.setVisibility(View.GONE);
	    	
		    buttonMap.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		    		try{
		    	    	// The geo URI searches for the coordinates followed by a label, e.g.
		    	    	// coords "46.2,6.1", name "A", address "B" give "geo:0,0?q=46.2,6.1 (A, B
		    	    	// )".
		    	    	Intent currentAddress = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + sPartnerCoords + " (" + sPartnerName + ", " + sPartnerAddress + " )"));
		    	    	startActivity(currentAddress);
		    		    PartnerContact.dismiss(); 
		    		}catch (Exception e){
		    			Log.e("PartnersActivity.java - Map partner", String.valueOf(e.getMessage()));
		    		}
		        }
		    });
		        	    		
		    //Mail
		    Button buttonMail = (Button) PartnerContact.findViewById(R.id.partner_mail);
		    sPartnerMail = partnersArray[position].mail;
		    if (sPartnerMail.equals("")) buttonMail.setVisibility(View.GONE);
	    	
		    buttonMail.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		    		try{
		    			// A plain-text send intent with one recipient and subject and body taken
		    			// from string resources; the system picks the mail app.
		    			final Intent messageIntent = new Intent(Intent.ACTION_SEND);
		    				messageIntent.setType("text/plain");
		    				final String[] recipients = { sPartnerMail };
		    				messageIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
		    				messageIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Contact_Mail_Subject_txt));
		    				messageIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Contact_Mail_Body_txt));
		    	    	startActivity(messageIntent);
		    	    	PartnerContact.dismiss(); 
		    		}catch (Exception e){
		    			Log.e("PartnersActivity.java - Mail partner", String.valueOf(e.getMessage()));
		    		}
		        }
		    });
		    
			//Url 1
		    Button buttonUrl1 = (Button) PartnerContact.findViewById(R.id.partner_web);
		    sPartnerUrl1 = partnersArray[position].url1;
		    if (sPartnerUrl1.equals("")) buttonUrl1.setVisibility(View.GONE);
	    	
		    buttonUrl1.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		    		try{
		    			if (sPartnerUrl1.contains("http://")==false && sPartnerUrl1.contains("https://")==false) sPartnerUrl1 = "http://" + sPartnerUrl1;
		    			
		    	    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sPartnerUrl1));
		    	    	startActivity(browserIntent);
		    		    PartnerContact.dismiss(); 
		    		}catch (Exception e){
		    			Log.e("PartnersActivity.java - Url1 partner", String.valueOf(e.getMessage()));
		    		}
		        }
		    });
		    
		    //Close button
		    Button buttonClose = (Button) PartnerContact.findViewById(R.id.btnClose);
		    buttonClose.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	PartnerContact.dismiss(); 
		        }
		    });

		    PartnerContact.show();
	    }
    };
      
    
    /**
     * Draws each partner row with its title, comment and an image decoded from a file path.
     */
    private class StandardArrayAdapter extends ArrayAdapter < SectionListItem > {
		
        private final SectionListItem[] items;
        
        public StandardArrayAdapter(Context context, int textViewResourceId, SectionListItem[] objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }
                
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            View v = convertView;
            
            // A recycled row is reused as is and only its contents are replaced below.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.partner_list_view, null);
            }
     
            SectionListItem itm = items[position];

            if (itm != null) {
	            TextView tt = (TextView) v.findViewById(R.id.title_view);
	            if (tt != null) tt.setText(itm.title.toString());
	             
	            TextView bt = (TextView) v.findViewById(R.id.name_view);
	            if (bt != null) bt.setText(itm.comment.toString());
	    		
	    		//Retrieve the image
	    		ImageView img = (ImageView) v.findViewById(R.id.image);
	    		Bitmap b;
	    		BitmapFactory.Options op;
	    		op = new BitmapFactory.Options();
	    		// Purgeable, shareable decoding with an 8 KB scratch buffer, and a sample size of
	    		// 4 that decodes at a quarter of the width and height, one sixteenth of the
	    		// pixels.
	    		op.inDither=false;op.inPurgeable = true; 
	    		op.inInputShareable = true;
	    		op.inSampleSize = 4;
	    		op.inTempStorage=new byte[8*1024];
	    		// itm.image is read as a file path; decodeFile returns null when the file is
	    		// missing or cannot be decoded.
	    		b=BitmapFactory.decodeFile(itm.image, op);
	    		// If decoding fails, the row shows no image, not that of a partner it showed before.
	    		if(b!=null) img.setImageBitmap (b); else img.setImageDrawable(null);
            }

            return v;
        }
        
    }
   
        
}
