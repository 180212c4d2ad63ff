package ch.elrevio.MDConsult;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ch.elrevio.common.Toolbox;
import ch.elrevio.json.Partner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Lists the partner categories of one canton. The parse runs in the background behind a progress
 * dialog, and a tap opens PartnersActivity for that category.
 */
public class PartnersRubriquesActivity extends ActivityGroup {
	
	/** String with the current position */
    private String sCurrentCanton;
	// Rubriques list
	private ListView mListViewRubriques;
	// Data available in the ListView is taken from the 'listItem' array.
	public static ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
	/**
	 * One entry per run of equal categories. It shares its maps with listItem.
	 */
	private ArrayList<HashMap<String, String>> listItemRubriques = new ArrayList<HashMap<String, String>>();
	// Related to progress bar
    private ProgressDialog progressDialog;
    private Message m;
    /**
     * Message codes: STARTED launches the parse thread, FINISHED shows the list.
     */
    private static final int UPDATE_STARTED = 0;
    private static final int UPDATE_FINISHED = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partnersrubriques);
        
        // Get all the info coming from the caller activity
        sCurrentCanton = getIntent().getExtras().getString("canton");
	}    
    
    /**
     * Runs on a worker thread and fills listItem with one map per partner of sCurrentCanton. It
     * posts UPDATE_FINISHED on success and on failure, so the dialog is always dismissed.
     */
    private void synchroProcedure() {
    	try {
    		boolean bCurrentCanton = false;
    		String sMapImage = "";
            JsonFactory jsonFactory = new JsonFactory();
	        File jsonFile = new File(ApplConstants.XML_PATH + "/" + ApplConstants.PARTNERS_JSON);
	        // The JSON must already be on disk. If it is missing, the exception goes to the catch
	        // below, which still posts UPDATE_FINISHED.
	        if (!jsonFile.exists()) throw new RuntimeException("File no found " + jsonFile.getPath() + " / " +	        		                                                  jsonFile.getAbsolutePath() + " / " +                                                    jsonFile.getAbsoluteFile());
	        JsonParser jp = jsonFactory.createJsonParser(jsonFile);
			// The static list is emptied before parsing. A failed parse leaves it empty or partly
			// filled.
			listItem.clear();
			// This one Partner is reused for every partner, and emptied but for its category once
			// a partner's entry is built, so a field a partner lacks stays empty.
			Partner partner = new Partner();
		    // Move to the 1st block ($)
            jp.nextToken();
            while (jp.nextToken() != null) {
                String fieldname = jp.getCurrentName();
				if ("name".equals(fieldname)) {
					jp.nextToken();
					String sName = jp.getText();
					// Exact, case-sensitive match against the canton passed by the caller.
					if (sName.equals(sCurrentCanton)) bCurrentCanton = true;
					else  {
						bCurrentCanton = false;
						jp.nextToken();
					}
				}
				// Categories are read only while the last "name" matched the canton.
				if (bCurrentCanton) {
					if ("categories".equals(fieldname)) {
                        // While not "categories" array end, nextToken() points to the next category (if any)
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
							String fieldpartnername = jp.getCurrentName();
	                        if ("name".equals(fieldpartnername)) {
	                            jp.nextToken(); partner.setCategoryName(jp.getText());
	                        } else if ("partners".equals(fieldpartnername)) {
	                            // While not "partners" array end, nextToken() points to the next partner (if any)
	                            while (jp.nextToken() != JsonToken.END_ARRAY) {
	                                fieldpartnername = jp.getCurrentName();
	                                if ("name".equals(fieldpartnername)) {
	                                    jp.nextToken(); partner.setName(jp.getText());
	                                } else if ("text".equals(fieldpartnername)) {
	                                    jp.nextToken(); partner.setText(jp.getText());
	                                } 
	                                else if ("url1".equals(fieldpartnername)) {
	                                	jp.nextToken(); partner.setUrl1(jp.getText());
	                                }
	                                else if ("tel".equals(fieldpartnername)) {
	                                	jp.nextToken(); partner.setTel(jp.getText());
	                                }
	                                else if ("email".equals(fieldpartnername)) {
	                                	jp.nextToken(); partner.setEmail(jp.getText());
	                                }
	                                else if ("coords".equals(fieldpartnername)) {
	                                	jp.nextToken(); partner.setCoords(jp.getText());
	                                }
	                                else if ("address".equals(fieldpartnername)) {
	                                	// The map is built when "address" is read, so each partner
	                                	// needs "address" after its other fields. sMapImage holds
	                                	// the imagePath seen since the last entry, so an imagePath
	                                	// placed after "address" goes to the next partner's entry.
	                                	jp.nextToken(); partner.setAddress(jp.getText());
                                        HashMap<String, String> map = new HashMap<String, String>();
	                                	map.put("category", partner.getCategoryName());
	                			 		map.put("title", partner.getName());
	                			 		map.put("comment", partner.getText());
	                			 		// Description is always empty here.
	                			 		map.put("description", "");
	                			 		map.put("phone", partner.getTel());
	                			 		map.put("url1", partner.getUrl1());
	                			 		map.put("mail", partner.getEmail());
	                			 		map.put("coords", partner.getCoords());
	                			 		map.put("address", partner.getAddress());
	                			 		map.put("image", sMapImage);
	                			 		listItem.add(map);
	                			 		partner = new Partner(partner.getCategoryName(), "", "", "", "", "", "", "", "");
	                			 		sMapImage = "";
	                                }
	                                else if ("imagePath".equals(fieldpartnername)) {
	                                    jp.nextToken(); partner.setImagePath(jp.getText());
	                                    String sTempImg = partner.getImagePath();
	                                    String sTemp = sTempImg;
	                                    // Only the file name is kept. For example "a/b/logo.png"
	                                    // becomes "/logo.png", giving app_contentxml/logo.png; an
	                                    // empty path gives "/", no image.
	                                    int i = sTemp.lastIndexOf("/", sTemp.length());
	                                    sTemp = "/" + sTemp.substring(i + 1);
	                                    sMapImage = ApplConstants.XML_PATH + sTemp;
	                                    partner.setImagePath(jp.getText());
	                                    // Download the partner image if it is not stored locally yet
	                                    try {
	                                        if (partner.getImagePath().length() > 0) {
	                                            sTemp = partner.getImagePath();
	                                            sTemp = sTemp.substring(sTemp.lastIndexOf("/", sTemp.length()));        					                            
	                                            // The cache is keyed by file name only, so two URLs
	                                            // ending in the same name share one local file.
	                                            File f = new File(ApplConstants.XML_PATH + sTemp);
	                                            // Download of the Local folder content if necessary only
	                                            if (!f.exists()) {
	                                                //Downloads the file from the web and stores it to the cellphone file system under supplied file name
	                                                Toolbox.httpToFile(sTempImg, f);
	                                            }
	                                        }
	                                    } catch (Exception e) {
	            						    // A failed download is only logged, and parsing goes
	            						    // on with the next token.
	            						    Log.e("PartnersRubriquesActivity.java - OnStart-SaveFiles", String.valueOf(e.getMessage()));
	                                    }
	                                }
	                            } // partner processing loop
	                        }
	                    } // category processing loop
	                    
	                }
	            } // canton processing loop
            }
                // The handler runs this on the thread that created it, so displayContent touches
                // views on the UI thread.
                m = new Message(); m.what = UPDATE_FINISHED;    				    					
				handler.sendMessage(m);
	    	} catch (Exception ex) {
	    		m = new Message(); m.what = UPDATE_FINISHED;    				    					
				handler.sendMessage(m);
			    Log.e("PartnersRubriquesActivity.java - synchroProcedure", String.valueOf(ex.getMessage()));
            }
    }    	
    
    /**
     * Runs on the UI thread after parsing. It reinflates the layout and rebuilds the category list
     * each time.
     */
    private void displayContent() {
    	try {
    		setContentView(R.layout.partnersrubriques);
            // Currently selected partners canton
    		TextView textView = (TextView)findViewById(R.id.textTitle);
            textView.setText(sCurrentCanton);
    		
    		// Rubriques
    		listItemRubriques.clear();
    		String sRubrique = "";
    		// A row is added only where the category differs from the previous entry. Categories
    		// must be grouped, because A,A,B,A gives three rows: A, B, A.
    		for(int i=0; i<listItem.size(); i++) {
    			HashMap<String, String> map = listItem.get(i);
    			if (!sRubrique.contentEquals(map.get("category"))) {
    				sRubrique = map.get("category");
    		        // The row reuses the map of the first partner in that category, but only
    		        // "category" is shown.
    		        listItemRubriques.add(map);	
    			}	
    		}
    		
    		// The required Listviews
    		mListViewRubriques = (ListView)findViewById(R.id.listviewRubriques);
    		
            // Check if the progress dialog is still visible so that we can dismiss it
            if (progressDialog.isShowing()) progressDialog.dismiss();

    		// Display the rubriques list
        	SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), 
            		listItemRubriques, 
            		R.layout.rubrique_listview_item,                                                             
            		new String[] {"category"}, 
            		new int[] {R.id.RubriqueSimpleListview_Title, });
            mListViewRubriques.setAdapter(adapter);
		    
            // Add a listener to the list on rubriques
            mListViewRubriques.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            		@SuppressWarnings("unchecked")
            		HashMap<String,String> map = (HashMap<String,String>) mListViewRubriques.getItemAtPosition(position);
            		// Make an intent to start next activity passing all the cantons data received as arguments
            		Bundle bundle = new Bundle();
            		bundle.putString("canton", sCurrentCanton);
            		// PartnersActivity receives the canton and category, and it filters on them.
            		bundle.putString("category", map.get("category"));
            		Intent myIntent = new Intent(PartnersRubriquesActivity.this, PartnersActivity.class);
            		myIntent.putExtras(bundle);
                	startActivity(myIntent);
                }
            });
            
	    } catch (Exception e) {
    	    Log.e("PartnersRubriquesActivity.java - displayContent", String.valueOf(e.getMessage()));
        }

    }    
    
    // Handle messages from the background thread that reads the partners data
    private Handler handler = new Handler() {
	 public void handleMessage(Message msg) {
		 switch(msg.what) {
             // Start reading the partners data
				case UPDATE_STARTED:
					// Start lengthy operation in a background thread
	                Thread thread = new Thread() {
	                    // Parsing and image downloads stay off the UI thread.
	                    public void run() { synchroProcedure(); }
	                };
	                thread.start();
	                break;
             // Partners data read
				case UPDATE_FINISHED:
	                // Check if the progress dialog is still visible so that we can dismiss it
	                if (progressDialog.isShowing()) progressDialog.dismiss();
	                // Uses the listItem just filled by synchroProcedure.
	                displayContent();	                
	                break;
		 }
     }
	};

	@Override
	public void onStart(){
		super.onStart();
		// Shown on every onStart, indeterminate and not cancelable, so each return to this screen
		// parses again, unless a parse is still running (its dialog shows).
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(PartnersRubriquesActivity.this, getString(R.string.application_synchro_title), getString(R.string.application_synchro_msg), true, false);
			// The thread is started by the queued message, only after onStart has returned.
			m = new Message(); m.what = UPDATE_STARTED;
			handler.sendMessage(m);
		}
	}
}
