/*
 * Feeds the sponsor grid from SponsorsActivity.listItem, one ImageView per entry showing the
 * sponsor logo. The item id is the position, which lets the activity's click handler use it as an
 * index. New cells are sized to half the screen width and a fifth of its height. Recycled cells
 * keep their earlier size and only get a new image.
 */
package ch.elrevio.MDConsult;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;

public class SponsorsGridViewAdapter extends BaseAdapter {
    private Context mContext;
 
    public SponsorsGridViewAdapter(Context c)
    {
        mContext = c;
    }
 
    public int getCount() {
        // Read live from the static list, so the count matches the list as it stands whenever the
        // grid asks.
        return SponsorsActivity.listItem.size();
    }
 
    public Object getItem(int position) {
    	return null;
    }
 
    public long getItemId(int position) {
    	return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
    	ImageView myImage;
    	if (convertView==null)
    	{
    		myImage = new ImageView(mContext);
    		// The id is set only on new views, so a recycled cell keeps the id of the position it
    		// was first made for.
    		myImage.setId(position);
	    	
	    	DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
	    	int nColWidth = metrics.widthPixels / 2;
	    	int nColHeight = metrics.heightPixels / 5;
	    	
	    	myImage.setPadding(10, 10, 10, 10);
	    	myImage.setLayoutParams(new AbsListView.LayoutParams(nColWidth, nColHeight));
	    	myImage.setBackgroundColor(Color.WHITE);
    	}
    	else
    	{
    		myImage = (ImageView) convertView;
    	}
    	    	
    	HashMap<String, String> map = SponsorsActivity.listItem.get(position);
	    	
    	Drawable d;

    	// An empty image path shows the emptylogo placeholder; otherwise the logo is decoded from
    	// the local file, and createFromPath returns null when the file is missing or cannot be
    	// decoded, which leaves the cell without an image.
    	if (map.get("image").length()==0) 
    	{
        	d = mContext.getResources().getDrawable(R.drawable.emptylogo);
    	}
    	else
    	{        	
        	d = Drawable.createFromPath(map.get("image"));
    	}
    	    	
		myImage.setImageDrawable(d);		
    	
    	return myImage;
    }
}
