/*
 * Groups the views of one partner list row: a product image, an arrow image and a text.
 */
package ch.elrevio.MDConsult;

import android.widget.ImageView;
import android.widget.TextView;

public class ListViewPartnerContentHolder {
    public ImageView imageViewProduct;
    public ImageView imageViewArrow;
    public TextView textView;
}
