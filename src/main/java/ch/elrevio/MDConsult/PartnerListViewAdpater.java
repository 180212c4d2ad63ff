/*
 * Adapts a list of maps to partner rows, each with a title, an optional image file and an optional
 * arrow image file. getView reuses recycled rows by caching their three child views in a holder
 * stored as the row's tag, and fills them from the map at the row's position. Rows without an
 * image key are cleared, and rows without an arrow key get the default arrow, so recycled rows
 * carry nothing over from earlier ones.
 */
package ch.elrevio.MDConsult;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PartnerListViewAdpater extends BaseAdapter{
 
 /**
  * Kept by reference, not copied; the list reads its size and rows from it each time.
  */
 private ArrayList<HashMap<String,Object>> map;  
 private LayoutInflater mInflater;    
 
 public PartnerListViewAdpater(ArrayList<HashMap<String,Object>> map, Context context){
     this.map=map;
     this.mInflater=LayoutInflater.from(context);    
 }    
    
 @Override  
 public int getCount() {    
  return map.size();    
 }    
    
 @Override  
 public Object getItem(int position) {    
  return map.get(position);    
 }    
    
 @Override  
 public long getItemId(int position) {     
  // The position serves as the id, so ids follow positions rather than items.
  return position;    
 }    
  
 @Override  
 public View getView(int position, View convertView, ViewGroup parent) {
  try{
   
   ListViewPartnerContentHolder listViewContentHolder;    
   // A new row is inflated only when no recycled view is offered; otherwise the holder from its
   // tag skips the findViewById lookups.
   if(convertView==null)
    {    
    convertView=mInflater.inflate(R.layout.partner_listview_item, null);    
     
    listViewContentHolder=new ListViewPartnerContentHolder();    
       
    listViewContentHolder.textView=(TextView)convertView.findViewById(R.id.PartnerSimpleListview_Title);    
    listViewContentHolder.imageViewProduct=(ImageView)convertView.findViewById(R.id.PartnerSimpleListview_Img);  
    listViewContentHolder.imageViewArrow=(ImageView)convertView.findViewById(R.id.PartnerSimpleListview_Arrow);  
 
    convertView.setTag(listViewContentHolder);    
   }    
   else   
   {    
    listViewContentHolder=(ListViewPartnerContentHolder)convertView.getTag();    
   }    
   // The title value must be a String; any other type throws and ends in the catch below.
   listViewContentHolder.textView.setText((String)map.get(position).get("PartnerSimpleListview_TextView"));  
    
   //Si une cle existe
   if (map.get(position).containsKey("PartnerSimpleListview_Img")){

       //Creation d'une image en fonction du nom de l'image (path/nom_image) 
       Drawable drawable = Drawable.createFromPath((String)map.get(position).get("PartnerSimpleListview_Img"));

       // The 100 by 100 size is in pixels, and it is set on the image view's existing layout
       // params.
       listViewContentHolder.imageViewProduct.getLayoutParams().height = 100;
       listViewContentHolder.imageViewProduct.getLayoutParams().width = 100;

       //On applique l'image dans le champ enregistré 
       listViewContentHolder.imageViewProduct.setImageDrawable(drawable);

   } else listViewContentHolder.imageViewProduct.setImageDrawable(null); // a recycled row shows no image of another
   if (map.get(position).containsKey("PartnerSimpleListview_Arrow")){
    //Creation d'une image en fonction du nom de l'image (path/nom_image) 
       Drawable drawable = Drawable.createFromPath((String)map.get(position).get("PartnerSimpleListview_Arrow"));

       //On applique l'image dans le champ enregistré 
       listViewContentHolder.imageViewArrow.setImageDrawable(drawable);
   } else listViewContentHolder.imageViewArrow.setImageResource(R.drawable.arrowhead_right); // the layout's arrow
  }    
  catch(Exception e)    
   {  
    // Any exception while building the row is logged, and null is returned instead of a view.
    Log.e("PartnerListViewAdapter.java - GetView",String.valueOf(e.getMessage()));
    return null;
    }    
  return convertView;    
 }    
}
