/*
 * Shows the team member list, filled by a sync that runs off the UI thread. onStart shows a
 * progress dialog and posts UPDATE_STARTED to the handler, which starts a thread running
 * synchroProcedure. That thread calls Toolbox with the service settings, copies the team members
 * JSON out of the cached content file, parses it with Jackson into maps in listItem, and posts
 * UPDATE_FINISHED whether or not it failed. The handler then runs displayContent on the UI thread,
 * which dismisses the dialog, binds listItem to the list and sets MainActivity's two flags so
 * later onStart calls skip the sync.
 */
package ch.elrevio.MDConsult;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.elrevio.common.CustomSimpleAdapter;
import ch.elrevio.common.Toolbox;
import ch.elrevio.json.TeamMember;
import ch.elrevio.json.TeamMembers;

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

public class CollaboratorsActivity extends ActivityGroup {

	private ProgressDialog progressDialog; 	
    private Message m; 	
    private static final int UPDATE_STARTED = 0; 	
    private static final int UPDATE_FINISHED = 1;
    
    /**
     * One map per member, keyed title, comment, description, image, phone, mobile and email;
     * filled by the sync thread and then handed to the adapter in displayContent.
     */
    ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
    private ListView mListViewAdvisers;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * this is why the sync thread reports back through it instead of touching views.
     */
    private Handler handler = new Handler() { 		

    	@Override 		
        public void handleMessage(Message msg) { 			
    		switch(msg.what) { 			
    		case UPDATE_STARTED: 					
                    Thread thread = new Thread() { 						
                            @Override 						
                            public void run() { 							
                            	synchroProcedure(); 						
                            } 					
                    }; 					
                    thread.start(); 					
                    break; 				
            case UPDATE_FINISHED: 					
                    displayContent(); 					
            		break;
    		} 			
        } 	
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void synchroProcedure() {
		try {
			ObjectMapper mapper = new ObjectMapper();
			JsonFactory jsonFactory = new JsonFactory();
			boolean bSaveFiles = false;
			String sTemp;
			
			// A true result turns on downloading missing member images in the loop below; false
			// leaves the list built from the files already on disk.
			if ( Toolbox.getContentXMLFromApplicatonService(this, this.getString(R.string.application_getContentXML_action), this.getString(R.string.application_getContentXML_method), this.getString(R.string.application_service_namespace), this.getString(R.string.application_service_url), ApplConstants.IPHONEAPPID) ) {
				bSaveFiles = true;
			}
			
			// Must run before the JSON file is opened, since it rewrites TeamMembers.json from the
			// cached content file; if it fails, whatever TeamMembers.json is already there gets
			// parsed, and a missing file throws just below.
			ExtractTeamMembersStructure();
				
	    	File jsonFile = new File(ApplConstants.XML_PATH + "/" + ApplConstants.TEAMMEMBERS_JSON);
	    	if (!jsonFile.exists()) {
	  		  throw new RuntimeException(
	  				"File no found "+jsonFile.getPath()+" / "+jsonFile.getAbsolutePath()+" / "+jsonFile.getAbsoluteFile());
	  	    }
	    		
	    		
	    	JsonParser jp = jsonFactory.createJsonParser(jsonFile);
		
	    	TeamMembers myteamMembers = mapper.readValue(jp, TeamMembers.class);
	    	jp.close();
    		
	    	ArrayList<TeamMember> myteamMemberList = myteamMembers.get("teamMembers");
	
	        if(myteamMemberList == null) {
	        	// This runs on the sync thread, so the alert has to be posted to the UI thread;
	        	// UPDATE_FINISHED is still sent afterwards.
	        	runOnUiThread(new Runnable() { public void run() {
	        	AlertDialog alertDialog = new AlertDialog.Builder(CollaboratorsActivity.this).create();
	            alertDialog.setTitle(getString(R.string.application_networks_unavailable_title));
	            alertDialog.setMessage(getString(R.string.application_networks_unavailable_db_msg));
	            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					}
	            });
	            alertDialog.show();
	        	}});
	        }
	        else {
		        for (TeamMember entry : myteamMemberList) {
			        HashMap<String, String> map = new HashMap<String, String>();	
			        map.put("title", entry.getName());	
			        map.put("comment", entry.getFunction());	
			        map.put("description", "");
			        String sTempImg = entry.getImagePath(); 
			        sTemp = sTempImg;
			        sTemp = "/" + sTemp.substring(sTemp.lastIndexOf("/", sTemp.length()) + 1);
			        map.put("image", ApplConstants.XML_PATH + sTemp);
			        
			        map.put("phone", entry.getTel());	
			        map.put("mobile", entry.getTelPrive());	
			        map.put("email", entry.getEmail());
			        
			        listItem.add(map);
			        
			        if (bSaveFiles) {
						try {
							// Failures here are per member: the inner catch logs them and the loop
							// goes on, and a file already present is not downloaded again.
							if (entry.getImagePath().length() > 0){
		  	    				sTemp =entry.getImagePath();
		  	    				sTemp = sTemp.substring(sTemp.lastIndexOf("/", sTemp.length()));
		  	    		  	    	
		  	    		  	    File f =  new File(ApplConstants.XML_PATH + sTemp);
		  	    		  	    if (!f.exists()) {
		  	    		  	    	Toolbox.httpToFile(sTempImg, f);
		  	    		  	    }
							}
						} catch (Exception e){
			    			Log.e("CollaboratorsActivity.java - OnStart-SaveFiles", String.valueOf(e.getMessage()));
			    		}
			        }
		        }
	        }
	        m = new Message(); 		
	        m.what = UPDATE_FINISHED;	
	        handler.sendMessage(m);
                      	    		    
		} catch (Exception ex) {
			m = new Message(); 		
	        m.what = UPDATE_FINISHED;	
	        handler.sendMessage(m);
			Log.e("CollaboratorsActivity.java - synchroProcedure", String.valueOf(ex.getMessage()));
		}
	}

    private void displayContent()
    {
    	try {
    		if (progressDialog.isShowing())
            	progressDialog.dismiss();
    		
	   		setContentView(R.layout.collaborators);
  
	   		mListViewAdvisers = (ListView)findViewById(R.id.listviewCouncils);
	   		
	   		// The key and id arrays pair up by position: image, title and comment fill the row's
	   		// image, title and comment views.
	   		CustomSimpleAdapter adapter = new CustomSimpleAdapter (
	   			this.getBaseContext(), 
	   			listItem,
	   			R.layout.partner_listview_item,								
	   			new String[] {"image","title", "comment"}, 								
	   			new int[] {R.id.PartnerSimpleListview_Img, R.id.PartnerSimpleListview_Title,R.id.PartnerSimpleListview_Comment}
	   		);
	   	
	   		mListViewAdvisers.setAdapter(adapter);
	   		
	   		MainActivity.bAdvisorsStarted = true;
	   		MainActivity.bAdvisorsFirstLoad = true;
	   		
	   		mListViewAdvisers.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	   				@Override
	   				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	   					// The adapter returns the HashMap from listItem; its title and comment are
	   					// passed on as name and function.
	   					HashMap<String, String> map = (HashMap<String, String>)mListViewAdvisers.getItemAtPosition(position);	
		   		
	   					Bundle bundle = new Bundle();
	   					bundle.putString("image",map.get("image"));
	   					bundle.putString("name",map.get("title"));
	   					bundle.putString("function",map.get("comment"));
	   					bundle.putString("phone",map.get("phone"));
	   					bundle.putString("mobile",map.get("mobile"));
	   					bundle.putString("email",map.get("email"));
	   					
	   					Intent myIntent = new Intent( CollaboratorsActivity.this ,  OneCollaboratorActivity.class);
	   					myIntent.putExtras(bundle);
	   					startActivity(myIntent);	   					
	   				 } 	
	   		});	   		
	   		
        
       } catch (Exception e) {
           Log.e("CollaboratorsActivity.java - displayContent",String.valueOf(e.getMessage()));        
       }
    }

    // Copies the teamMembers JSON from the CDATA block of the cached content file into TeamMembers.json
    private void ExtractTeamMembersStructure() {
    	try {
			String sContent = "";
			String sTemp = "";
			
    		File xmlFile = new File(ApplConstants.XML_PATH + "/" + Toolbox.XML_FILENAME);
    					
    		InputStream in = new BufferedInputStream(new FileInputStream(xmlFile));
    		BufferedReader buf = new BufferedReader(new InputStreamReader(in));
    			
    		// Reads until a line mentions teamMembers; if the file ends first, sTemp holds the
    		// last line read.
    		while ((sTemp.indexOf("teamMembers")<0) && (buf.ready())) {
    			sTemp = buf.readLine();
    		}
    		
    		// Copying starts 12 characters past where CDATA begins: with CDATA at index 10, i
    		// becomes 16 and the copy starts at 22; when 22 is not below length - 1, sContent
    		// stays empty.
    		int i = sTemp.indexOf("CDATA");
			i = i + 6;
			if (i + 6 < sTemp.length()-1){
				sContent = sTemp.substring(i + 6);
			}
			
			// Lines are joined with no separator until the closing teamMembers tag appears or the
			// file ends.
			while ((sContent.indexOf("/teamMembers")<0) && (buf.ready())){
	        	sTemp = buf.readLine();
	  	    	sContent += sTemp;
			}
    			
    		buf.close();
    		
    		// Cuts at the first ]], the end of the CDATA block; if none is found, substring throws
    		// and TeamMembers.json keeps its previous content.
    		int j = sContent.indexOf("]]");
    		sContent = sContent.substring(0, j);
    		File jsonFile = new File(ApplConstants.XML_PATH + "/" + ApplConstants.TEAMMEMBERS_JSON);
    		// The writer below appends, so the old file is removed first to keep the result to
    		// this extraction only.
    		if (jsonFile.exists()) {
    			jsonFile.delete();
    		}
			
    		BufferedWriter out = new BufferedWriter(new FileWriter(jsonFile, true));
    		out.write(sContent);
    		out.flush();
    		out.close();
    	} catch (Exception ex) {
    		Log.e("CollaboratorsActivity.java - ExtractTeamMembersStructure", String.valueOf(ex.getMessage()));
    	}
    }
	
	@Override
	public void onStart() {
		super.onStart();
		
		// A sync runs unless both flags are true or one is still running (its dialog shows). The
		// dialog is indeterminate and cannot be cancelled, and it stays until UPDATE_FINISHED.
		if (((!MainActivity.bAdvisorsStarted) ||  (!MainActivity.bAdvisorsFirstLoad)) && (progressDialog == null || !progressDialog.isShowing())) {
    		progressDialog = ProgressDialog.show(this, this.getString(R.string.application_synchro_title), this.getString(R.string.application_synchro_msg), true, false); 	
    		m = new Message(); 	
    		m.what = UPDATE_STARTED; 	
    		handler.sendMessage(m);
		}
	    					    				
	}

}
