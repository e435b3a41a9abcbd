/*
 * Lists the ad manager's entries in a ListView with duplicates removed, and asks the host activity
 * to retitle the toolbar. onAttach requires the host to implement TitleListener. onCreateView then
 * builds an AppsAdapter over the remaining entries and calls the listener with the More Apps
 * title.
 */
package com.valmerio.bass.booster;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MoreAppsFragment extends Fragment {
    private TitleListener listener;

    public interface TitleListener {
        void onTitleChanged(String title, String fontCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.listener = (TitleListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message that names the host activity.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_apps, container, false);
        ArrayList<d.b.a_2> ads = getMainActivity().getAdManager().i();
        // drop repeated entries
        Set<d.b.a_2> s1 = new HashSet<>();
        for (int j = 0; j < ads.size(); j++) {
            d.b.a_2 ad = ads.get(j);
            if (s1.contains(ad)) {
                ads.remove(j--);
            }
            s1.add(ad);
        }
        d.b.a_2[] adItems = new d.b.a_2[ads.size()];
        for (int i = 0; i < adItems.length; i++) {
            adItems[i] = ads.get(i);
        }
        AppsAdapter adapter = new AppsAdapter(getMainActivity(), adItems);
        ((ListView) rootView.findViewById(R.id.appsListView)).setAdapter(adapter);
        // The toolbar is set as the support action bar again before the up button is enabled.
        Toolbar toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The listener was set in onAttach; MainActivity applies only the title.
        if (this.listener != null) {
            this.listener.onTitleChanged(getResources().getString(R.string.moreApp), getResources().getString(R.string.custFont1));
        }
        return rootView;
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }
}
