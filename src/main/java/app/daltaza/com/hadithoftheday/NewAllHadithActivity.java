/*
 * Lists every post from the DataStore in a grid whose column count follows the screen orientation,
 * and adds a toggleable search field that narrows the grid by title. Each keystroke rebuilds the
 * adapter from a freshly filtered copy of the full list and logs the search text to Firebase
 * Analytics. The back button first closes an open search field and only then finishes the
 * activity.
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

public class NewAllHadithActivity extends AppCompatActivity {

    DataStore dataStore;
    RecyclerView AllHadithRv;
    List<HadithPost> hadithList;
    SwipeRefreshLayout mSwipeRefreshLayout;
    EditText searchEt;
    ImageView backBtn,findBtn;
    TextView title;
    private FirebaseAnalytics firebaseAnalytics;
    RecyclerView.LayoutManager layoutManager;
    HadithAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_all_hadith);

        //firebase analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
        loadUi();
        //Status bar Light
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Must run after setContentView, because every view here is looked up by id.
     */
    public void loadUi(){
        findBtn=(ImageView)findViewById(R.id.hadSearchBtn);
        backBtn=(ImageView)findViewById(R.id.hadBackButton);
        searchEt=(EditText)findViewById(R.id.hadSearchEt);
        title=(TextView)findViewById(R.id.hadLstToolbarTitle);

        dataStore = DataStore.getInstance();
        AllHadithRv = (RecyclerView)findViewById(R.id.AllHadithRecylerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        AllHadithRv.setLayoutManager(gridLayoutManager);
        AllHadithRv.setItemAnimator(new DefaultItemAnimator());

        // Landscape gets four columns and portrait two, replacing the manager set just above.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AllHadithRv.setLayoutManager(new GridLayoutManager(this, 4 ));
        } else {
            AllHadithRv.setLayoutManager(new GridLayoutManager(this, 2 ));
        }

        hadithList=dataStore.getAhadith();

        HadithAdapter adapter = new HadithAdapter(getApplicationContext(), hadithList);
        AllHadithRv.setAdapter(adapter);


        // Filtering runs on every text change, including deletions, so the grid tracks the field
        // as the user types.
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                setFilter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Rereads the full list on each call, so deleting characters widens the results again instead
     * of filtering an already narrowed list. Matching is a case-insensitive substring test: "pray"
     * matches a title "Prayer", and empty text matches every title because contains("") is true.
     * Each call installs a new adapter and logs one HADITH_SEARCH event.
     */
    void setFilter(String text){

        hadithList=dataStore.getAhadith();
        ArrayList<HadithPost>  filtered = new ArrayList<HadithPost>();
        for (HadithPost hadith : hadithList) {
            if (hadith.getTitle().toLowerCase().contains(text.toLowerCase())) {
                filtered.add(hadith);
            }
        }

        HadithAdapter adapter1 = new HadithAdapter(this, filtered);
        AllHadithRv.setAdapter(adapter1);

        Bundle params = new Bundle();
        params.putString("TEXT", text);
        firebaseAnalytics.logEvent("HADITH_SEARCH", params);
    }

    public void onFindPress(View view){
        toggleSearchBar();
    }

    /**
     * With the search field open, Back only closes it; a second press finishes the activity.
     */
    public void backButtonPress(View view){
        if (searchEt.getVisibility()== View.VISIBLE){
            toggleSearchBar();
        } else
            finish();
    }

    /**
     * Hiding the field leaves its text in place, so the current filter stays applied to the grid.
     */
    public void toggleSearchBar(){
        if (searchEt.getVisibility()== View.GONE){
            searchEt.setVisibility(View.VISIBLE);
            searchEt.requestFocus();
            InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEt, InputMethodManager.SHOW_IMPLICIT);
            title.setVisibility(View.GONE);
        }else{
            searchEt.setVisibility(View.GONE);
            searchEt.clearFocus();
            title.setVisibility(View.VISIBLE);
        }
    }
}
