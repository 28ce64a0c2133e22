/*
 * Shows every tag from the shared DataStore in a grid, with a search field that narrows the grid
 * as the user types. onCreate calls loadUi, which fills the tag list, sets the adapter and hooks
 * the text watcher; the watcher calls setFilter on each edit, and setFilter puts a fresh adapter
 * on the grid. The find and back buttons use toggleSearchBar to swap the toolbar title and the
 * search field. The back button closes an open search field before it closes the screen.
 */
package app.daltaza.com.hadithoftheday;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class NewTagListActivity extends AppCompatActivity {

    private FirebaseAnalytics firebaseAnalytics;
    ImageView backBtn,findBtn;
    EditText searchEt;
    RecyclerView tagList;
    NewTagAdapter adapter;
    List<Tag> tags, searched;
    DataStore dataStore;
    TextView title;
    List<HadithPost> hadithList;
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_tag_list);

        loadUi();
        int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(flags);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);


    }

    public void loadUi() {
        findBtn = findViewById(R.id.tagSearchBtn);
        backBtn = findViewById(R.id.tagBackButton);
        searchEt = findViewById(R.id.tagSearchEt);
        title = findViewById(R.id.tagLstToolbarTitle);
        tagList = findViewById(R.id.frontTagList);
        tags = new ArrayList<>();
        searched = new ArrayList<>();
        dataStore = DataStore.getInstance();
        GridLayoutManager lLayout = new GridLayoutManager(this, 4);

        tagList.setLayoutManager(lLayout);
        tagList.setItemAnimator(new DefaultItemAnimator());
        // The column count follows the orientation: 8 in landscape and 4 otherwise. This replaces
        // the layout manager set just above.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            tagList.setLayoutManager(new GridLayoutManager(this, 8));
        } else {
            tagList.setLayoutManager(new GridLayoutManager(this, 4));
        }
        tags = dataStore.getTags();
        // The adapter gets the application context, which is why NewTagAdapter adds
        // FLAG_ACTIVITY_NEW_TASK when it starts frontTagPostActivity.
        adapter = new NewTagAdapter(getApplicationContext(), tags);
        tagList.setAdapter(adapter);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character typed or deleted, so each keystroke rebuilds the list
                // and logs one TAG_SEARCH event.
                setFilter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onFindPress(View v) {
        toggleSearchBar();
    }

    /**
     * A first press with the search field visible only hides it. A press with the field hidden
     * finishes the activity.
     */
    public void backButtonPress(View v) {
        if (searchEt.getVisibility() == View.VISIBLE) {
            toggleSearchBar();
        } else {
            this.finish();
        }
    }



    /**
     * Filters the full tags list, never the last result, so widening the query brings tags back.
     * For example, "pr" and "PR" both keep "Prayer (3)". An empty query matches every tag, because
     * contains("") is true.
     */
    void setFilter(String query) {
        ArrayList<Tag> temp = new ArrayList<>();


        for (Tag d : tags) {
            // case-insensitive substring match
            if (d.getText().toLowerCase().contains(query.toLowerCase())) {
                temp.add(d);
            }
        }

        // The grid gets a new adapter over the new list, and tags itself is left unchanged. The
        // two-argument constructor also sets up the analytics trackers again for each adapter.
        NewTagAdapter adaptertemp = new NewTagAdapter(getApplicationContext(), temp);
        tagList.setAdapter(adaptertemp);

        Bundle params = new Bundle();
        params.putString("TEXT", query);
        firebaseAnalytics.logEvent("TAG_SEARCH", params);
    }

    /**
     * A field in the GONE state is shown, focused and given the soft keyboard; any other state
     * hides it. Hiding the field keeps its text and the current filter.
     */
    public void toggleSearchBar() {
        if (searchEt.getVisibility() == View.GONE) {
            searchEt.setVisibility(View.VISIBLE);
            searchEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEt, InputMethodManager.SHOW_IMPLICIT);
            title.setVisibility(View.GONE);
        } else {
            searchEt.setVisibility(View.GONE);
            searchEt.clearFocus();
            title.setVisibility(View.VISIBLE);
        }
    }


}
