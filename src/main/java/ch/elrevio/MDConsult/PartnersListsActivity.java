/*
 * Synchronises the partner data and shows it as a list of cantons, guarded by an optional access
 * code. onStart shows a progress dialog and posts UPDATE_STARTED, and the handler then runs
 * synchroProcedure on a worker thread. synchroProcedure downloads the content file, copies its
 * partner JSON block into a separate file, parses it with Jackson into listItem and fetches any
 * missing canton images. It always posts UPDATE_FINISHED, and the handler then checks or asks for
 * the code before ENTERED_CODE shows the list or an error toast. Picking a canton opens
 * PartnersRubriquesActivity with the canton's name.
 */
package ch.elrevio.MDConsult;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import ch.elrevio.common.Toolbox;
import ch.elrevio.json.Canton;
import ch.elrevio.json.Cantons;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class PartnersListsActivity extends ActivityGroup {

	/**
	 * Message codes for the handler's three stages: start the sync, check the code, show the
	 * result.
	 */
	private static final int UPDATE_STARTED = 0;
    private static final int UPDATE_FINISHED = 1;
    private static final int ENTERED_CODE = 2;
    
    private ListView mListViewCantons;	
    private ProgressDialog progressDialog;
    
    private Dialog EnterCode;
    private String sCurrentCode;
    private Integer nCodeOK;
    private String sEnteredCode;
	
    /**
     * One map per canton with keys "name", "image" (a local file path) and "imagePath" (always
     * empty); the worker thread fills it and the UI thread binds it after UPDATE_FINISHED.
     */
    ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partnerslists);

	}
	@Override
	public void onStart() {
		super.onStart();
		// The sync runs only until displayContent sets both flags. After that, later starts keep
		// the current list. The progress dialog cannot be cancelled by the user.
		// A start during a sync or while the code is asked (the progress dialog shows) starts no other.
		if ((MainActivity.bPartnersStarted==false || MainActivity.bPartnersFirstLoad==false) && (progressDialog==null || !progressDialog.isShowing())){
            progressDialog = ProgressDialog.show(PartnersListsActivity.this, getString(R.string.application_synchro_title),getString(R.string.application_synchro_msg), true,false);
    		// The sync thread is started from the handler rather than directly here.
    		m = new Message();
    		m.what = UPDATE_STARTED;
    		handler.sendMessage(m);
		}
	}


	
	/**
	 * Shared by onStart, the handler and the worker thread; every send creates a new Message, so a
	 * queued one is never reused.
	 */
	private Message m;
    /**
     * Created during field initialisation, so it handles messages on the activity's main thread,
     * where dialogs and list updates must happen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_STARTED:
            	// Network and file work run off the main thread; their end is signalled back
            	// through the handler.
            	Thread t = new Thread() {
                    @Override
					public void run() {
						synchroProcedure();
					}
				};
				t.start();
            	break;            	
            	
            case UPDATE_FINISHED:
            
        		// nCodeOK is -1 for a wrong code, 0 when no code is configured or the stored code
        		// matches, and 1 when the code was just entered correctly. ENTERED_CODE shows the
        		// list for any value above -1.
        		nCodeOK=-1;
            	SharedPreferences mySettings = getSharedPreferences(ApplConstants.APP_NAME, MODE_PRIVATE);
            	// The value under "appl_email2" is the code to check; an empty value means no code
            	// is required.
            	sCurrentCode = mySettings.getString("appl_email2","");
            	if (sCurrentCode.length()>0){
                	if (sCurrentCode.contentEquals(mySettings.getString("enteredcode",""))){
                    	// The message is only handled after this case returns, so nCodeOK is
                    	// already 0 when ENTERED_CODE reads it.
                    	m = new Message();
                		m.what = ENTERED_CODE;
                		handler.sendMessage(m);                	
                		nCodeOK=0;   
                	}else{
           		
                		//Code required
                		EnterCode = new Dialog(PartnersListsActivity.this);
                		EnterCode.setContentView(R.layout.entercodedialog);
                		EnterCode.setTitle(getString(R.string.code_title));
                		EnterCode.setCancelable(true);
            	    
                		//Close button
                		Button buttonClose = (Button) EnterCode.findViewById(R.id.btnClose);
                		buttonClose.setOnClickListener(new View.OnClickListener() {
                			public void onClick(View v) {
                				try{
                        			EditText myEdit= (EditText) EnterCode.findViewById(R.id.code_entry);
                        			sEnteredCode = myEdit.getText().toString();
                        			// Exact comparison; a correct code is saved as "enteredcode",
                        			// so later syncs skip this dialog.
                        			if (sCurrentCode.contentEquals(sEnteredCode)){

                        				//OK remember the code
                                		SharedPreferences mySettings = getSharedPreferences(ApplConstants.APP_NAME, MODE_PRIVATE);
                                		SharedPreferences.Editor editor = mySettings.edit();
                                		editor.putString("enteredcode", sEnteredCode);
                                		editor.commit();
                                		nCodeOK=1;
                        			}else{
                        				//Bad code
                        				nCodeOK=-1;
                        			}
                            		// Sent for both outcomes; ENTERED_CODE closes the progress
                            		// dialog and shows either the list or the error toast.
                            		m = new Message();
                            		m.what = ENTERED_CODE;
                            		handler.sendMessage(m);
                            		EnterCode.dismiss();
                				}catch (Exception e){
                					Log.e("PartnersListsActivity.java - Close", String.valueOf(e.getMessage()));
                				}
                			}
                		});
            
                		//Cancel button
                		Button buttonCancel = (Button) EnterCode.findViewById(R.id.btnCancel);
                		buttonCancel.setOnClickListener(new View.OnClickListener() {
                			public void onClick(View v) {
                				// cancel, unlike the dismiss used by the close button, triggers
                				// the cancel listener below.
                				EnterCode.cancel(); 
                			}
                		});
                		// Cancel and Back close the progress dialog too; the list stays hidden.
                		EnterCode.setOnCancelListener(new DialogInterface.OnCancelListener() {
                			public void onCancel(DialogInterface dialog) {
                				progressDialog.dismiss();
                			}
                		});

                		EnterCode.show();                		
                	}
            	}else{
            		nCodeOK=0;
            		handler.sendEmptyMessage(ENTERED_CODE);
            	}
            	break;
            	
            case ENTERED_CODE:
				// The progress dialog is closed whatever the code result.
				if(progressDialog.isShowing()) progressDialog.dismiss();
				if (nCodeOK>-1) {
					displayContent();
				}else{
            		Toast.makeText(PartnersListsActivity.this, getString(R.string.code_error),Toast.LENGTH_LONG).show();					
				}
            	break;            	
            	
            }
        }
    };
    
	private void synchroProcedure(){
		try {
			// True only when the download succeeds; images are fetched only in that case,
			// otherwise files already on disk are used.
			boolean bSaveFiles = false;
			JsonFactory jsonFactory = new JsonFactory();
			ObjectMapper mapper = new ObjectMapper();			
			if (Toolbox.getContentXMLFromApplicatonService(this, getString(R.string.application_getContentXML_action),getString(R.string.application_getContentXML_method), 
					   							 getString(R.string.application_service_namespace),getString(R.string.application_service_url),ApplConstants.IPHONEAPPID)){
				bSaveFiles = true;
			}
			
			//Extract structure
			ExtractPartnersStructure();
			File jsonFile = new File(ApplConstants.XML_PATH + "/" + ApplConstants.PARTNERS_JSON);
			// The exception jumps to the catch below, which still posts UPDATE_FINISHED, so the
			// code check and the closing of the progress dialog still happen.
			if (!jsonFile.exists()) {
				throw new RuntimeException("File no found " + jsonFile.getPath() + " / " + jsonFile.getAbsolutePath()+ " / " + jsonFile.getAbsoluteFile());				
			}
			
			//Populate structure
  			JsonParser jp = jsonFactory.createJsonParser(jsonFile);
  		    Cantons myCantonsList= mapper.readValue(jp, Cantons.class);   						
  		    jp.close();
			ArrayList<Canton> myCantons= myCantonsList.get("partnersLists");
			
			if (myCantons == null) {
							
				// Dialogs must be built on the main thread, hence runOnUiThread; listItem keeps
				// its previous entries in this case.
				runOnUiThread(new Runnable() { public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(PartnersListsActivity.this).create();
				alertDialog.setTitle(getString(R.string.application_networks_unavailable_title));			
				alertDialog.setMessage(getString(R.string.application_networks_unavailable_db_msg));
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});			 
				alertDialog.show();
				}});
				
			} else {
			 
				
				//Populate
				listItem.clear();
				for (Canton entry : myCantons) 
				{							
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", entry.getName());		
					map.put("imagePath", "");
					String sTemp = "";
					String sTempImg = entry.getImagePath();
					sTemp=sTempImg;
					// Keeps everything after the last "/" with a "/" before it, for example
					// ".../img/zh.png" becomes "/zh.png"; an empty path gives "/", no image.
					sTemp = "/" + sTemp.substring(sTemp.lastIndexOf("/",sTemp.length()) + 1);
					map.put("image",ApplConstants.XML_PATH + sTemp);
					
					listItem.add(map); 
					
					if (bSaveFiles==true){
						try{
							
							//Image - set the filename
							sTemp = "";
							if (entry.getImagePath().length()>0){
								sTemp=entry.getImagePath();
								// Unlike the map path above, this keeps the last "/" itself; a
								// path without "/" makes substring throw, which the catch below
								// logs before the next canton.
								sTemp = sTemp.substring(sTemp.lastIndexOf("/",sTemp.length()));
				        		File f = new File(ApplConstants.XML_PATH + sTemp);
				        		// Images already on disk are kept and not downloaded again.
				        		if (!f.exists()){							    	
				        			Toolbox.httpToFile(sTempImg, f);
				        		}
							}	
							
						} catch (Exception e) {
							Log.e("PartnersListsActivity.java - OnStart-SaveFiles", String.valueOf(e.getMessage()));
						}
					}
				}

			}
			
			m = new Message();
    		m.what = UPDATE_FINISHED;
    		handler.sendMessage(m);			
		}catch (Exception ex) { 
			// Failures post the same message as success, so the screen always leaves the progress
			// state.
			m = new Message();
    		m.what = UPDATE_FINISHED;
    		handler.sendMessage(m);
			Log.e("PartnersListsActivity.java - synchroProcedure", String.valueOf(ex.getMessage()));
		} 

	}
	
	private void displayContent(){
		try {
			mListViewCantons = (ListView) findViewById(R.id.listviewCantons);
			
			// SimpleAdapter treats a string bound to an ImageView as an image URI, here the local
			// file path.
			SimpleAdapter adapter = new SimpleAdapter(this.getBaseContext(),
					listItem,
					R.layout.canton_listview_item, 
					new String[] {"image", "name"},
					new int[] {R.id.CantonSimpleListview_Img, R.id.CantonSimpleListview_Title}
			);
			
			mListViewCantons.setAdapter(adapter);        
	        // Setting both flags stops later onStart calls from syncing again.
	        MainActivity.bPartnersStarted = true;
	        MainActivity.bPartnersFirstLoad = true;
	        
	        mListViewCantons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	  			@Override
	  	       	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	  				
					// The item is the canton's map from listItem; only its name is passed on.
					HashMap<String, String> map=(HashMap<String, String>)mListViewCantons.getItemAtPosition(position);
					Bundle extras = new Bundle();
					extras.putString("canton", map.get("name"));
					
					Intent myIntent = new Intent(PartnersListsActivity.this, PartnersRubriquesActivity.class); 
					myIntent.putExtras(extras);
	  				startActivity(myIntent);	  				
	  	       	}
	   		}); 
		} catch (Exception ex) {
			
		}
		
	}
	
	/**
	 * Reads the downloaded XML file line by line up to the line containing "partnerLists", then
	 * takes the text after the CDATA marker. It keeps appending lines until "/partnerLists"
	 * appears, cuts the text at the first "]]" and writes the rest as the partner JSON file.
	 */
	private void ExtractPartnersStructure(){
		
		try {
			
			int i;
			String sContent="";
			String sTemp="";
						
			File xmlFile = new File(ApplConstants.XML_PATH + "/" + Toolbox.XML_FILENAME);
			InputStream in = new BufferedInputStream(new FileInputStream(xmlFile));
			BufferedReader buf = new BufferedReader(new InputStreamReader(in));
			
			while(sTemp.indexOf("partnerLists")<0){
				// ready() false ends the search at the end of the file; the last line read is then
				// used as is.
				if (!buf.ready()) break;
				sTemp = buf.readLine();
			}
			
			// Content starts twelve characters after the start of "CDATA" when the line is long
			// enough; otherwise it starts empty and comes from the following lines.
			i=sTemp.indexOf("CDATA");
			i=i+6;
			if (i+6<sTemp.length()-1) sContent = sTemp.substring(i+6);
			
			while(sContent.indexOf("/partnerLists")<0){
				if (!buf.ready()) break;
				sTemp = buf.readLine();
				// readLine drops line breaks, so the lines are joined with no separator.
				sContent = sContent + sTemp;
			}			
			
			buf.close();
			
			// If no "]]" is found, indexOf gives -1 and substring throws; the catch logs it and
			// the JSON file is not rewritten.
			i = sContent.indexOf("]]");
			sContent = sContent.substring(0,i);
			
			//create file
			File jsonFile = new File(ApplConstants.XML_PATH + "/" + ApplConstants.PARTNERS_JSON);
			if (jsonFile.exists()) jsonFile.delete();
					
			// The old file was deleted above, so append mode still leaves only this content in it.
			BufferedWriter myOutFile = new BufferedWriter(new FileWriter(jsonFile,true));
			myOutFile.write(sContent);
			myOutFile.flush();
			myOutFile.close();
			
		} catch (Exception e) { 
			Log.e("PartnersListsActivity.java - ExtractPartnersStructure", String.valueOf(e.getMessage()));
		}		
	}
}
