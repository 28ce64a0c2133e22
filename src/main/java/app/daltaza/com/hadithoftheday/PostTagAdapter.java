package app.daltaza.com.hadithoftheday;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the tags shown on a post. Each row shows the tag text, optionally tinted. Tapping a
 * row opens frontTagPostActivity.
 */
public class PostTagAdapter extends RecyclerView.Adapter<PostTagAdapter.ViewHolder> {

    private List<Tag> mData;
    private LayoutInflater mInflater;
    private PostTagAdapter.ItemClickListener mClickListener;
    public Context con;
    List<Hadith> ahadith = new ArrayList<>();
    int color = 0;
    boolean track = true;

    Tracker mTracker;
    /**
     * These fields are static, so each adapter built with a color replaces the instance and
     * tracker shared by all adapters.
     */
    public static GoogleAnalytics analytics;
    private FirebaseAnalytics firebaseAnalytics;
    public static Tracker tracker;

    // data is passed into the constructor
    PostTagAdapter(Context con, List<Tag> data) {
        this.mInflater = LayoutInflater.from(con);
        this.mData = data;
        this.con = con;
        firebaseAnalytics = FirebaseAnalytics.getInstance(con);
    }

    // data is passed into the constructor
    PostTagAdapter(Context con, List<Tag> data, int color) {
        this.mInflater = LayoutInflater.from(con);
        this.mData = data;
        this.color = color;
        this.con = con;

        analytics = GoogleAnalytics.getInstance(con);
        // The dispatch period is in seconds: hits are batched and sent every five minutes.
        analytics.setLocalDispatchPeriod(300);

        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        mTracker = analytics.newTracker(R.xml.app_tracker);
        mTracker.enableAdvertisingIdCollection(true);

        firebaseAnalytics = FirebaseAnalytics.getInstance(con);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Values are in milliseconds: a 20 s minimum session and a 500 ms timeout.
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);


    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public PostTagAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.post_tag_item, parent, false);
        return new PostTagAdapter.ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull PostTagAdapter.ViewHolder holder, int position) {
        // Rows with empty text are not bound, so their views keep whatever they last showed.
        if(mData.get(position).getText().length() > 0)

        {
            holder.myTextView.setText(mData.get(position).getText());
        // A color of 0 means no tint. SRC_ATOP tints the postTagRl background drawable with the
        // given color.
        if (color != 0){
            holder.rl.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
        }



    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myTextView;
        RelativeLayout rl;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.postTagtv);
            rl=itemView.findViewById(R.id.postTagRl);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // only tags with a post count in their text have posts to show
                    if (mData.get(getAdapterPosition()).getText().contains("(")) {
                        Bundle params = new Bundle();
                        params.putString("TAG_NAME", mData.get(getAdapterPosition()).getText());
                        firebaseAnalytics.logEvent("POST_TAG_CLICKED", params);

                        // No NEW_TASK flag is added here, so con must be an Activity context for
                        // startActivity to work.
                        Intent mt = new Intent(con, frontTagPostActivity.class);
                        // The id is sent as a String built by concatenation.
                        mt.putExtra("id", mData.get(getAdapterPosition()).getId() + "");
                        mt.putExtra("title", mData.get(getAdapterPosition()).getText());
                        mt.putExtra("url", mData.get(getAdapterPosition()).getUrl());
                        con.startActivity(mt);
                    } else {
                        Toast.makeText(con, "This Tag Doesnot have Any  posts  yet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // convenience method for getting data at click position
    Tag getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(PostTagAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * The list is kept by reference, not copied, and every row is redrawn.
     */
    public void performFiltering(List<Tag> fList) {
        this.mData = fList;
        this.notifyDataSetChanged();
    }
}
