/*
 * Downloads sponsor content, turns it into a list of maps and shows the sponsors as a two-column
 * image grid. onStart shows a progress dialog and posts UPDATE_STARTED to a UI-thread Handler.
 * That message starts a worker thread running synchroProcedure. The worker fetches content.xml,
 * has ExtractSponsorsStructure cut the embedded sponsor JSON into its own file, parses it with
 * Jackson into the static listItem and downloads missing images. Whether or not it succeeds, it
 * posts UPDATE_FINISHED, and displayContent then inflates the grid. The grid adapter reads
 * listItem directly, and a tapped cell opens OneSponsorActivity with that row's fields.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import ch.elrevio.common.Toolbox;
import ch.elrevio.json.Sponsor;
import ch.elrevio.json.Sponsors;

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

public class SponsorsActivity extends ActivityGroup {
	
	/**
	 * Besides signalling progress, whether this dialog is showing tells onStart that a sync is
	 * already running.
	 */
	private ProgressDialog progressDialog;
	private static final int UPDATE_STARTED = 0;
    private static final int UPDATE_FINISHED = 1;
	private Message m;
    /**
     * Static and shared with SponsorsGridViewAdapter and the grid click handler; each map holds
     * string keys such as name, image, image1, image2, phone, url1, url2, coords, activities and
     * address.
     */
    public static ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
    /**
     * Both sizes are recomputed in displayContent on every display.
     */
    public static Integer nColumnHeight;
    public static Integer nColumnWidth;
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    public void onStart() {
    	super.onStart();
		// Synchronises unless both flags are already true, i.e. on first display or after either
		// flag is reset elsewhere, and no sync is still running (its dialog shows).
		if ((MainActivity.bSponsorsStarted == false || MainActivity.bSponsorsFirstLoad == false) && (progressDialog == null || !progressDialog.isShowing()))
		{
			// The dialog is indeterminate and cannot be cancelled, so it stays until
			// displayContent dismisses it.
			progressDialog = ProgressDialog.show(this, getString(R.string.application_synchro_title), getString(R.string.application_synchro_msg), true, false);  
			m = new Message(); 
            m.what = UPDATE_STARTED;
            handler.sendMessage(m);    			
		}
    }       

	/**
	 * Created with the activity on the UI thread, so UPDATE_FINISHED posted from the worker makes
	 * displayContent run on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler(){

        @Override  
        public void handleMessage(Message msg) {  
                switch (msg.what) {   
                        case UPDATE_STARTED:   
                                Thread thread = new Thread(){  
                                        public void run(){  
                                                synchroProcedure();  
                                        }  
                                }; 
                                
                                thread.start();  
                                break;  
                        case UPDATE_FINISHED:  
                        		displayContent();
                                break;  
                        default:   
                                break;  
                }  
        }  
    };  

    //***************************************************************
    //
    //   Synchronisation procedure.
    //      
    //***************************************************************
    private void synchroProcedure() {
    	
        ObjectMapper mapper;  
        JsonFactory jsonFactory;  
    	
    	try {
			// Create a new Jackson JSON object mapper and parser
			mapper = new ObjectMapper();
			jsonFactory = new JsonFactory();    	

			boolean bSaveFiles = true;

        	// Get content and store it in a file 
            ///////////////////////////////////////            	
        	if (Toolbox.getContentXMLFromApplicatonService(this, getString(R.string.application_getContentXML_action), getString(R.string.application_getContentXML_method), getString(R.string.application_service_namespace), getString(R.string.application_service_url), ApplConstants.IPHONEAPPID))	            		
        		bSaveFiles=true;
        	else
        		bSaveFiles=false;
       		
       		ExtractSponsorsStructure();
       		
            // Create a File object out of file
       	 	File f = new File(ApplConstants.XML_PATH + "/" + ApplConstants.SPONSORS_JSON);
       	 	// A missing JSON file ends up in the outer catch, which still posts UPDATE_FINISHED so
       	 	// the dialog is dismissed; the started flags stay unset, so the next onStart tries
       	 	// again.
       	 	if(!f.exists()) throw new RuntimeException("File no found " + f.getPath() + " / " + f.getAbsolutePath() + " / " + f.getAbsoluteFile());
       	 	JsonParser jp = jsonFactory.createJsonParser(f);
      		    		
       	 	Sponsors mySponsors = mapper.readValue(jp, Sponsors.class);
       	 	jp.close();
       	 	ArrayList<Sponsor> mySponsorsList = mySponsors.get("sponsorsList");
       	 	HashMap<String, String> map;
       	 	// Cleared before refilling so repeated syncs do not duplicate entries.
       	 	listItem.clear();

       	 	if (mySponsorsList == null)
       	 	{
       	 		// The alert must be built on the UI thread because this method runs on the worker.
       	 		runOnUiThread(new Runnable() { public void run() {
       	 		AlertDialog alertDialog = new AlertDialog.Builder(SponsorsActivity.this).create(); 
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
       	 	else
       	 	{
       	 		for (Sponsor entry: mySponsorsList)
       	 		{
    	 	   			map = new HashMap<String, String>();
    	 	   			map.put("name", entry.getName());
    	   		   		map.put("imagePath", "" ) ;
			   			String sTempImg = entry.getImagePath();
    	 	   			if (entry.getImagePath().length()>0)
    	 	   			{
					   		String sTempImgPath = sTempImg.substring(sTempImg.lastIndexOf("/",sTempImg.length()));
					   		map.put("image", ApplConstants.XML_PATH+sTempImgPath ) ;
				   		}
		   		   		else
		   		   			map.put("image", "" ) ;	   					   					
		   
		   		   		map.put("images", "" ) ;
			   				String sTempImg0 = entry.getImages();
			   				String sTempImg1 = "";
			   				String sTempImg2 = "";				    	   				
				   			if (entry.getImages().length()>0)
				   			{		
					   			int j = sTempImg0.lastIndexOf("http");
					   			if (j>0) {
				   					sTempImg1 = sTempImg0.substring(0,j-1);
				   					sTempImg2 = sTempImg0.substring(j);
				   				}
				   				else
				   				{
				   					sTempImg1 = sTempImg0.substring(0,sTempImg0.length()-1);
				   				}
				   							    	   				
				   				sTempImg0 = sTempImg1;
				   				// Only the file name with its slash is kept, so the local copy
				   				// lives flat under XML_PATH.
				   				sTempImg0 = sTempImg0.substring(sTempImg0.lastIndexOf("/",sTempImg0.length()));
								map.put("image1", ApplConstants.XML_PATH+sTempImg0 ) ;				   				
						   		if (sTempImg2.length()>0)
				   				{
						   			sTempImg0 = sTempImg2;
						   			sTempImg0 = sTempImg0.substring(sTempImg0.lastIndexOf("/",sTempImg0.length()));
									map.put("image2", ApplConstants.XML_PATH+sTempImg0 ) ;
				   				}						   				
				   			}
				   			else
				   			{
				   	   			map.put("image1", "" ) ;
				   	   			map.put("image2", "" ) ;	   					   					
				   			}

  	 		   				map.put("phone", entry.getTel());
  	 		   				map.put("url1", entry.getUrl1());
  	 		   				map.put("url2", entry.getUrl2());
  	 		   				map.put("coords", entry.getCoords());
  	 		   				map.put("activities", entry.getActivities());
  	 		   				map.put("address", entry.getAddress());				    		     	 		   					
  	 		   				
  	 		   				// Entries with an empty name are still built and their images still
  	 		   				// downloaded, but they are not shown.
  	 		   				if (!entry.getName().contentEquals("")) {
  	 		   			        listItem.add(map);
  	 		   				}
  	 		   				
							// Each image is downloaded only when that file name is not already on
							// disk, so a changed image under an unchanged name is not fetched
							// again. A failure is logged and the loop moves on to the next
							// sponsor.
							if  (bSaveFiles)
							{							
								try
								{								
									if (entry.getImagePath().length()>0)
									{
										// Save images
										sTempImg0 = entry.getImagePath();
										sTempImg0 = sTempImg0.substring(sTempImg0.lastIndexOf("/",sTempImg0.length()));
										File file = new File(ApplConstants.XML_PATH+sTempImg0);
										if (file.exists()==false)
											Toolbox.httpToFile(sTempImg, file);	    		    							
									}
									if (sTempImg1.length()>0)
									{
										// Save images
										sTempImg0 = sTempImg1;
										sTempImg0 = sTempImg0.substring(sTempImg0.lastIndexOf("/",sTempImg0.length()));
										File file = new File(ApplConstants.XML_PATH+sTempImg0);
										if (file.exists()==false)
											Toolbox.httpToFile(sTempImg1, file);
									}
									if (sTempImg2.length()>0)
									{
										// Save images
										sTempImg0 = sTempImg2;
										sTempImg0 = sTempImg0.substring(sTempImg0.lastIndexOf("/",sTempImg0.length()));
										File file = new File(ApplConstants.XML_PATH+sTempImg0);
										if (file.exists()==false)
											Toolbox.httpToFile(sTempImg2, file);
									}
								}
								catch (Exception e) {
								    Log.e("SponsorsActivity.java - OnStart-SaveFiles", String.valueOf(e.getMessage()));
								}
							}	    		   					
       			}   
       	 	}	

   	        // Posted before the flags are set; both are set only on this success path, so a failed
   	        // sync is retried on the next onStart.
   	        m = new Message(); 
   	        m.what = UPDATE_FINISHED;  
   	        handler.sendMessage(m);    

            MainActivity.bSponsorsStarted = true;
            MainActivity.bSponsorsFirstLoad = true;  
    	}	    
    	catch (Exception e) { 
            m = new Message();   
            m.what = UPDATE_FINISHED;
            handler.sendMessage(m);
       	 	Log.e("SponsorsActivity.java - synchroProcedure", String.valueOf(e.getMessage()));
        }	    	
    }
    
    /**
     * The layout is set only here, so the screen is blank until the first sync finishes, and each
     * UPDATE_FINISHED inflates it again.
     */
    private void displayContent () {
    	try {
    		if (progressDialog.isShowing())
    			progressDialog.dismiss();
    		setContentView(R.layout.sponsors);
   		
    		DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            // Integer division, e.g. a 1080 px wide screen gives columns 540 px wide and (540 / 3)
            // * 2 = 360 px high.
            nColumnWidth = width/2; //Show 2 columns
            nColumnHeight = ((nColumnWidth / 3) * 2); 

            GridView gridview = (GridView) findViewById(R.id.sponsorTable);
            gridview.setAdapter(new SponsorsGridViewAdapter(this));
            
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            	   public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                       // The adapter's getItemId returns the position, so id indexes listItem
                       // directly.
                       HashMap<String, String> map = listItem.get((int)id); 
                       Bundle bundle = new Bundle();
       				   bundle.putString("image", map.get("image"));
       				   bundle.putString("image1", map.get("image1"));
       				   bundle.putString("image2", map.get("image2"));
       				   bundle.putString("name", map.get("name"));
       				   bundle.putString("label", map.get("label"));
       				   bundle.putString("phone", map.get("phone"));
       				   bundle.putString("url1", map.get("url1"));
       				   bundle.putString("url2", map.get("url2"));
       				   bundle.putString("coords", map.get("coords"));
       				   bundle.putString("activities", map.get("activities"));
       				   bundle.putString("address", map.get("address"));
                       Intent myIntent = new Intent(SponsorsActivity.this, OneSponsorActivity.class);
                       myIntent.putExtras(bundle);
                       startActivity(myIntent);                 	
            	   }
            });
            
		} catch (Exception e) {
			Log.e("SponsorsActivity.java - displayContent", String.valueOf(e.getMessage()));
		}
    }

    //***************************************************************
    //
    //   Extract the structure from the content.xml.
    //      
    //***************************************************************
    private void ExtractSponsorsStructure() {
    	try {
		 	String sContent = "";
		 	String sTemp = "";
			int i;
			File xmlFile = new File(ApplConstants.XML_PATH + "/" + Toolbox.XML_FILENAME);
			InputStream in = new BufferedInputStream(new FileInputStream(xmlFile));
			BufferedReader buf = new BufferedReader(new InputStreamReader(in));		
			     
			// Stops at the first line containing "sponsorsList", or when the reader has nothing
			// ready, which ends the search at end of file.
			while (sTemp.indexOf("sponsorsList") < 0) {
				if (buf.ready()) sTemp = buf.readLine(); else break;			
			}
			
			// The content starts 12 characters after the "CDATA" match, e.g. a match at 10 starts
			// it at 22. If the line is too short, sContent stays empty and the next loop collects
			// the following lines.
			i = sTemp.indexOf("CDATA");
			i = i+6;
			if ((i+6)<(sTemp.length()-1)) { sContent = sTemp.substring(i+6); }
		 	
			while (sContent.indexOf("/sponsorsList") < 0) {
				if (buf.ready()) sTemp = buf.readLine(); else break;			
				sContent = sContent + sTemp;			
			}
			
			buf.close();

			// Cuts at the first "]]"; if none is found, substring(0, -1) throws and the method
			// returns through the catch before deleting or rewriting the JSON file, leaving the
			// previous one in place.
			int j = sContent.indexOf("]]");
			sContent = sContent.substring(0,j);
		 	
			// Save to Sponsors.json
			File fSponsorJSON = new File(ApplConstants.XML_PATH + "/" + ApplConstants.SPONSORS_JSON);
	    	if (fSponsorJSON.exists())
	    	{
	    		fSponsorJSON.delete();
	    	}
	    	
			// Append mode has no effect here because any existing file was deleted above, so the
			// write always starts a fresh file.
			BufferedWriter out = new BufferedWriter(new FileWriter(fSponsorJSON, true));
			
			out.write(sContent);
			out.flush();
			out.close();

    	}
		catch (Exception e)
		{
			Log.e("SponsorsActivity.java - ExtractSponsorsStructure", String.valueOf(e.getMessage()));
		}
    }
}
