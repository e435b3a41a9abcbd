/*
 * Shows one list row per entry of a d.b.a_2 array. The constructor adds each title to the
 * ArrayAdapter so its count matches the array. getView fills a freshly inflated row from the entry
 * at the same position and routes a tap on the row back to that entry's onClick.
 */
package com.valmerio.bass.booster;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppsAdapter extends ArrayAdapter<String> {
    private Activity activity;
    private d.b.a_2[] apps;

    public AppsAdapter(Activity context, d.b.a_2[] apps) {
        super(context, R.layout.apps_item);
        this.activity = context;
        this.apps = apps;
        // Adding one title per entry keeps the adapter's count equal to apps.length, so getView
        // can index apps by position directly.
        for (int i = 0; i < apps.length; i++) {
            add(apps[i].getTitle());
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = this.activity.getLayoutInflater().inflate(R.layout.apps_item, parent, false);
        ((ImageView) rowView.findViewById(R.id.appLogo)).setImageBitmap(this.apps[position].b());
        ((TextView) rowView.findViewById(R.id.appTitle)).setText(this.apps[position].getTitle());
        ((TextView) rowView.findViewById(R.id.appCategory)).setText(this.apps[position].c());
        RelativeLayout appsLayout = (RelativeLayout) rowView.findViewById(R.id.appsLayout);
        // The row position is kept as the tag so the shared click handler can tell which entry was
        // tapped.
        appsLayout.setTag(Integer.valueOf(position));
        appsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppsAdapter.this.apps[((Integer) v.getTag()).intValue()].onClick();
            }
        });
        this.apps[position].a();
        return rowView;
    }
}
