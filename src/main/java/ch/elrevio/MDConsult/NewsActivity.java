/*
 * Loads the news feed off the UI thread and shows it as a list; tapping an item opens its saved
 * page in DisplayHtml. onStart shows a progress dialog and posts UPDATE_STARTED to the handler,
 * which starts a thread running synchroProcedure. That method fetches the news through Toolbox,
 * parses the resulting file with FeedPlayer, fills listItem and may save pages and images to
 * storage, then posts UPDATE_FINISHED. The handler then runs displayContent on the UI thread,
 * which dismisses the dialog, binds the list and sets the MainActivity news flags that stop later
 * reloads.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.elrevio.common.CustomSimpleAdapter;
import ch.elrevio.common.Toolbox;
import ch.elrevio.feedPlayer.FeedPlayer;
import ch.elrevio.feedPlayer.XMLEntry;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class NewsActivity extends ActivityGroup{
	private ListView mListViewNews;
	/**
	 * Rows built by synchroProcedure, each keyed by pubDate, title, description and image.
	 * displayContent passes this same list to the adapter, which shows image, pubDate and title.
	 */
	private ArrayList<HashMap<String, String>> listItem=new ArrayList<HashMap<String, String>>();
	private static final int UPDATE_STARTED = 0;
	private static final int UPDATE_FINISHED = 1;
	private ProgressDialog progressDialog;
	private Message m;
	WebView mWebView;
	
	 /**
	  * Created during construction on the main thread, so handleMessage runs there. UPDATE_STARTED
	  * moves the network and file work onto a new thread, and UPDATE_FINISHED brings the view work
	  * back to the UI thread.
	  */
	 private Handler handler = new Handler() 
	 {  
		@Override  
		 public void handleMessage(Message msg) 
		 {   
			  switch (msg.what)   
			   {   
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
			boolean bSaveFiles;
			//appeler WS ApplicationGetNews
			bSaveFiles=Toolbox.getNewsFromApplicatonService(this, getString(R.string.application_getNews_action),getString(R.string.application_getNews_method),getString(R.string.application_service_namespace), getString(R.string.application_service_url),ApplConstants.IPHONEAPPID);
   			ArrayList<XMLEntry> entries;
   			entries=FeedPlayer.getFeeds(ApplConstants.HTML_FILE_PATH + "/" + Toolbox.NEW_FILENAME);
   			// A null result means no feed could be read. The dialog is raised through
   			// runOnUiThread because this code runs on the worker thread, and UPDATE_FINISHED is
   			// still posted afterwards so the progress dialog closes and an empty list is shown.
   			if (entries==null){
   				runOnUiThread(new Runnable() { public void run() {
   				final AlertDialog alertDialog =new AlertDialog.Builder(NewsActivity.this).create();
					alertDialog.setTitle(getString(R.string.application_networks_unavailable_title));
					alertDialog.setMessage(getString(R.string.application_networks_unavailable_db_msg));
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {dialog.cancel();}});
					alertDialog.show();
   				}});
   			}	else	{
   				for (XMLEntry entry: entries){
   					HashMap<String, String> map = new HashMap<String, String>();
   					map.put("pubDate", entry.getPubDate() );
   					map.put("title", entry.getTitle()  );
   					map.put("description", entry.getDescription()  );
   					// An empty link gives the app icon's resource id as a string. Otherwise the
   					// last segment, slash included, is appended to HTML_PATH: a link ending
   					// "/img/a.png" yields HTML_PATH + "/a.png", the same file the save step below
   					// writes.
   					String sTempImg= entry.getLink();
   					String sTemp=sTempImg;
   					 if (sTemp.length()==0)	{
   						 map.put("image", String.valueOf(R.drawable.ico_appl));
   					 }	else	{
   						 sTemp=sTemp.substring(sTemp.lastIndexOf("/",sTemp.length()));
   					     map.put("image", ApplConstants.HTML_PATH+sTemp);
   					 }
   					
   					listItem.add(map); 
   					//Enregistrer les fichiers sur le device
   					if (bSaveFiles){
   						try	{
   							// The description holds a page address. Its content is fetched and
   							// saved under the last segment without the slash (for example,
   							// ".../news/n1.html" becomes "n1.html") in the private HTML_SUBPATH
   							// directory.
   							if (entry.getDescription().length()>0){
   								String lineDesc=Toolbox.httpToString(entry.getDescription());
   								sTemp=entry.getDescription();
   								int i=sTemp.lastIndexOf("/",sTemp.length());
   								sTemp=sTemp.substring(i+1);
   								
   								File dir = getDir(Toolbox.HTML_SUBPATH, MODE_PRIVATE);
   								File myNews = new File(dir, sTemp);
							    FileWriter fWriter;
								fWriter = new FileWriter( myNews );
								fWriter.write(lineDesc);
								fWriter.flush( );
								fWriter.close( );
   							}
   							if (entry.getLink().length()>0){
   								sTemp= entry.getLink();
    							sTemp=sTemp.substring(sTemp.lastIndexOf("/",sTemp.length()));
   								File f=new File(ApplConstants.HTML_PATH+sTemp);
   								// An image is downloaded only when its file does not already
   								// exist, so later loads reuse it. A failure in this block is
   								// logged and the loop continues with the next entry.
   								if (!f.exists()){
   									Toolbox.httpToFile(sTempImg, f);
   								}
   							}	
   						}	catch(Exception e) {
   							Log.e("NewsActivity.java - OnStart-SaveFiles",String.valueOf(e.getMessage()));
   						} 
   					}
   				}
   			}
			m=new Message();
			m.what=UPDATE_FINISHED;
			handler.sendMessage(m);
		}	catch(Exception ex)	{
			// The catch posts the same UPDATE_FINISHED as the success path, so an exception still
			// ends the loading state.
			m=new Message();
			m.what=UPDATE_FINISHED;
			handler.sendMessage(m);
			Log.e("NewsActivity.java - synchroProcedure",String.valueOf(ex.getMessage()));
		}
	}

	private void displayContent(){
		try	{
			if (progressDialog.isShowing())	{
				progressDialog.dismiss();
			}
			
       		setContentView(R.layout.news);
       		
			mListViewNews = (ListView)findViewById(R.id.listviewnews);
			// Once both flags are true, onStart skips the reload whenever the tab is shown again.
			MainActivity.bNewsStarted=true;
			
			MainActivity.bNewsFirstLoad=true; 
		     
	        CustomSimpleAdapter adapter = new CustomSimpleAdapter(this.getBaseContext(),    
	            		listItem,
	            		R.layout.simple_listview_item,                                           
	            		new String[] {"image", "pubDate", "title"},   
	            		new int[ ] {R.id.SimpleListview_Img,R.id.SimpleListview_Date, R.id.SimpleListview_Description }); 
			   
	         mListViewNews.setAdapter(adapter); 
	         
			 mListViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						@SuppressWarnings("unchecked")
						HashMap<String, String> map=(HashMap<String, String>)mListViewNews.getItemAtPosition(position);
	                    Bundle bundle = new Bundle();

	                    String sTemp;
						
						sTemp=map.get("description");
						// The last segment, slash included, points to the file that
						// synchroProcedure saved for this item. An item without a page address
						// has no saved page, and a tap on it opens nothing.
						int i=sTemp.lastIndexOf("/",sTemp.length());
						if (i<0) return;
						sTemp=sTemp.substring(i);
	                 
	                    // For example, a description ending "/news/n1.html" passes HTML_FILE_PATH
	                    // + "/n1.html" to DisplayHtml as param1.
	                    bundle.putString("param1", ApplConstants.HTML_FILE_PATH+sTemp);
	                    Intent myIntent = new Intent(NewsActivity.this, DisplayHtml.class);
	                    myIntent.putExtras(bundle);
	                    startActivity(myIntent);
					}    
			});
		}	catch(Exception e)	{
				Log.e("NewsActivity.java - displayContent", String.valueOf(e.getMessage()));
		}
	}
		
	@Override
	public void onStart() {
		super.onStart();
		
		// Reloads until displayContent has set both flags, unless a load is still running (its
		// progress dialog shows). MainActivity.onCreate clears them on a fresh start.
		if ((!MainActivity.bNewsStarted || !MainActivity.bNewsFirstLoad) && (progressDialog==null || !progressDialog.isShowing())){
			// The dialog is indeterminate and not cancelable; while it shows, the condition above
			// blocks a second load.
			progressDialog=ProgressDialog.show(NewsActivity.this,getString(R.string.application_synchro_title),getString(R.string.application_synchro_msg),true,false);
			m=new Message();
			m.what=UPDATE_STARTED;
			handler.sendMessage(m);
		}
	}
}
