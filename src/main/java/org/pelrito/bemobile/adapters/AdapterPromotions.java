/*
 * Binds a list of promotions to rows that show a title, an image loaded through PicassoTrustAll
 * and a background colour that alternates by position. The constructor keeps its own copy of the
 * given items, and getView reads each row from that copy. Each row layout is inflated once and
 * then reused through a ViewHolder kept in the view's tag.
 */
package org.pelrito.bemobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.pelrito.bemobile.R;
import org.pelrito.bemobile.activity.PicassoTrustAll;
import org.pelrito.bemobile.models.PromotionsContents;

public class AdapterPromotions extends ArrayAdapter<PromotionsContents> {
    Context context;
    /**
     * Copy of the constructor's list. getView indexes it by position, so it must hold the same
     * items, in the same order, as the list given to super, which supplies the row count.
     */
    List<PromotionsContents> originalist;
    public AdapterPromotions(Context context, int resource, List<PromotionsContents> objects) {
        super(context, resource, objects);
        this.context = context;
        originalist = new ArrayList<PromotionsContents>();
        // A null list leaves the copy empty instead of throwing here.
        if(objects!=null){
            originalist.addAll(objects);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.child_listview_layout, null);
            holder = new ViewHolder();
            holder.ll_promo = (LinearLayout) convertView.findViewById(R.id.ll_promo_child);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txtvw_topic);
            holder.imgs = (ImageView) convertView.findViewById(R.id.listview_images_control);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       final PromotionsContents pro=originalist.get(position);
        holder.txt_title.setText(pro.title);
        // The search icon shows while the image loads, and no_imgavail replaces it if loading
        // fails.
        PicassoTrustAll.getInstance(context).load(pro.img_url).placeholder(R.drawable.search_icon).
                error(R.drawable.no_imgavail).into(holder.imgs);
        // Position 0 gets the even colour, 1 the odd colour, and 2 the even colour again.
        if (position % 2 == 0) {
            holder.ll_promo.setBackgroundColor(context.getResources().getColor(R.color.list_child_even));
        } else {
            holder.ll_promo.setBackgroundColor(context.getResources().getColor(R.color.list_child_odd));
        }
        return convertView;
    }

    private class ViewHolder{
    LinearLayout ll_promo;
    TextView txt_title;
    ImageView imgs;
}
}
