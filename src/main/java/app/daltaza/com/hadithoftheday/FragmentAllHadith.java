/*
 * Shows a list of hadith in a fragment and passes search text from the SearchView callbacks to the
 * loader as a lowercased filter. A FirebaseClient, built against a fixed base URL, fills the
 * ListView. The view must be inflated before the client is created, because the client receives
 * the ListView when it is constructed and refreshData runs right after that. A private helper also
 * offers case-insensitive substring matching on names.
 */
package app.daltaza.com.hadithoftheday;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class FragmentAllHadith extends Fragment implements SearchView.OnQueryTextListener {

    final String Url = "https://app-data.example/";
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    ListView lv;
    FirebaseClient fire;
    /**
     * Holds the last query from either search callback, always lowercased; it is null until the
     * first callback.
     */
    String searchText = null;
    SearchView mSearchView;
    Tracker mTracker;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_all_hadith, container, false);

        setHasOptionsMenu(true);


        lv = (ListView) view.findViewById(R.id.listViewAllH);


        // A new client is created on every onCreateView and bound to the newly inflated ListView,
        // so a recreated view gets its own loader.
        fire = new FirebaseClient(getContext(), Url, lv);
        fire.refreshData();


        return view ;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true tells SearchView the query was handled here, so no default submit action
        // runs.
        searchText = query.toLowerCase();
        fire.setFilter(searchText);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchText = newText.toLowerCase();

        fire.setFilter(searchText);

        return true;
    }

    /**
     * Returns the models whose lowercased name contains the lowercased query, in their input
     * order. For example, query "Sab" against name "Sabr" compares "sab" with "sabr", so that
     * model is kept. An empty query keeps every model, and a null query or name throws.
     */
    private List<Hadith> filter(List<Hadith> models, String query) {

        query = query.toLowerCase();

        final List<Hadith> filteredModelList = new ArrayList<>();
        for (Hadith model : models) {
            final String text = model.getName().toLowerCase();

            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

}
