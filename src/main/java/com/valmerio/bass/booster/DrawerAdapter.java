/*
 * Builds the navigation drawer rows. Positions below 4 show a fixed DrawerItem, with its icon
 * string resource rendered as text beside its label. Later positions map to adItems entries, shown
 * with a bitmap and a title. The constructor adds every item, so the adapter's count follows the
 * items array.
 */
package com.valmerio.bass.booster;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> {
    private d.b.a_2[] adItems;
    private Context context;
    private DrawerItem[] items = null;

    public DrawerAdapter(Context context, DrawerItem[] items) {
        super(context, R.layout.drawer_item);
        this.context = context;
        this.items = items;
        for (int i = 0; i < items.length; i++) {
            add(items[i]);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // The context must be an Activity, because rows are inflated with that activity's layout
        // inflater.
        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
        // the first four rows are fixed menu entries, the rest are ad items
        if (4 <= position) {
            // Position 5, for example, reads adItems[1].
            int itemPosition = position - 4;
            if (this.adItems != null && this.adItems[itemPosition] != null) {
                row = inflater.inflate(R.layout.drawer_ad_item, parent, false);
                // 0 is View.VISIBLE.
                row.setVisibility(0);
                ((ImageView) row.findViewById(R.id.drwIcon)).setImageBitmap(this.adItems[itemPosition].b());
                ((TextView) row.findViewById(R.id.drwLabel)).setText(this.adItems[itemPosition].getTitle());
            }
        } else {
            DrawerItem item = this.items[position];
            row = inflater.inflate(R.layout.drawer_item, parent, false);
            ((TextView) row.findViewById(R.id.drwIcon)).setText(item.iconRes);
            ((TextView) row.findViewById(R.id.drwLabel)).setText(item.label);
        }
        return row;
    }
}
