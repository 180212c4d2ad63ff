package ch.elrevio.MDConsult;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

// Definition of the activity setting the context for the pictures gallery
public class PicturesGalleryActivity extends ActivityGroup {
    /** Gallery */
	private Gallery myGallery;
    /** List of picture paths */
	private ArrayList<String> largeImages;
	// Related to progress bar
    private ProgressDialog progressDialog;
    private Message m;
    private static final int UPDATE_STARTED = 0;
    private static final int UPDATE_FINISHED = 1;
    
    // Activity main procedure 
    private void displayContent() {
    	try {
     		// Initialize the gallery 
     		myGallery = (Gallery) findViewById(R.id.gallery);
     		// Set the gallery adapter
     		myGallery.setVisibility(View.VISIBLE);
     		// Spacing is in pixels.
     		myGallery.setSpacing(20);
     		myGallery.setAdapter(new ImageAdapter(this));
     		myGallery.setSelection(0);
	    	
    	} catch (Exception e) {
    	    Log.e("PicturesGalleryActivity.java - displayContent", String.valueOf(e.getMessage()));
    	}
    }

    /**
     * onCreate handler : takes care of initializing the activity defining the context of use
     * @param saveInstanceState 
     */
    @Override
    public void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        setContentView(R.layout.picturesgallery);
        // Each gallery has its own list, and its adapter reads it directly.
        largeImages = new ArrayList<String>();
        String sImage1, sImage2;
        // Get the bundle
        Bundle bundle = getIntent().getExtras();
        // Extract the images information
        sImage1 = bundle.getString("image1");
        // image1 must be present; image2 may be missing (null). Empty strings are skipped, so the
        // gallery holds 0, 1 or 2 images.
        sImage2 = bundle.getString("image2");
        // 1st image
        if (sImage1.length() > 0) {
			largeImages.add(sImage1);
        }
        // 2nd image
        if (sImage2 != null && sImage2.length() > 0) {
			largeImages.add(sImage2);
        }
    }

    /**
     * onStart handler : takes care of displaying the main activity data on startup
     */
	@Override
	public void onStart(){
		super.onStart();
        // Populate the main activity
        displayContent();
	}
	
	/**
     * Handler for the 'Press Back key' button
	 * @param v - View
	 */
	public void PressBackKey(View v) {
		// Closes the gallery and returns to the calling screen.
		finish();
	}
	  
	/**
     * onStop handler
     */
	@Override
	public void onStop(){
		super.onStop();
		
	}    	
    
	/**
     * Gallery class : provides with image scrolling capabilities
     */
    public class ImageAdapter extends BaseAdapter{
    	private Context myContext;
    	/** 
    	 * Constructor with context parameter 
    	 */
    	public ImageAdapter(Context context) {
            myContext = context;

        }    
    	@Override
    	public int getCount() {
    		return largeImages.size();
    	}
    	@Override
    	public Object getItem(int position) {
    		// Returns the position, not the path.
    		return position;
    	}
    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;
            // Recycled views keep their layout and scale settings, so only new ones are
            // configured.
            if (convertView == null) {  // if it's not recycled, initialize some attributes
 	    	   	imageView = new ImageView(myContext);
 	    	   	imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
 	    	   	imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    	}
    	   	else {
    	   		imageView = (ImageView) convertView;
    	   	}
            if (position < largeImages.size()) {
            	// If the file cannot be decoded, createFromPath gives null and the view shows no
            	// image.
            	Drawable image = Drawable.createFromPath(largeImages.get(position));
            	imageView.setImageDrawable(image);
            }
            return imageView;
  	}    	
  }
}
