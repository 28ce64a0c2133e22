package app.daltaza.com.hadithoftheday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the tag grid. Each row shows a tag's text and, if the tag has a URL, an image loaded
 * with Glide. Tapping a row opens frontTagPostActivity.
 */
public class NewTagAdapter extends RecyclerView.Adapter<NewTagAdapter.ViewHolder> {

    private List<Tag> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    public Context con;
    List<Hadith> ahadith = new ArrayList<>();
    int color = 0;
    boolean track = true;

    Tracker mTracker;
    /**
     * These fields are static, so each new adapter replaces the analytics instance and tracker
     * that every other instance sees.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    private FirebaseAnalytics firebaseAnalytics;

    // data is passed into the constructor
    NewTagAdapter(Context con, List<Tag> data) {
        this.mInflater = LayoutInflater.from(con);
        this.mData = data;
        this.con = con;

        analytics = GoogleAnalytics.getInstance(con);
        // The dispatch period is in seconds, so batched hits are sent every five minutes.
        analytics.setLocalDispatchPeriod(300);

        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        mTracker = analytics.newTracker(R.xml.app_tracker);
        mTracker.enableAdvertisingIdCollection(true);

        firebaseAnalytics = FirebaseAnalytics.getInstance(con);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Firebase durations are in milliseconds: 20000 means a 20 s minimum session, and 500
        // means a half-second timeout.
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);

    }

    // data is passed into the constructor
    NewTagAdapter(Context con, List<Tag> data, int color) {
        this.mInflater = LayoutInflater.from(con);
        this.mData = data;
        this.color = color;
        this.con = con;
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public NewTagAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.new_tag_item, parent, false);
        return new NewTagAdapter.ViewHolder(view);
    }

    // binds the data to the TextView and image in each row
    @Override
    public void onBindViewHolder(@NonNull NewTagAdapter.ViewHolder holder, int position) {
        holder.myTextView.setText(mData.get(position).getText());
        // getUrl() must not be null here. An empty URL clears the image that Glide set for the
        // row that this view showed before.
        if (mData.get(position).getUrl().length() > 0) {
            Glide.with(con).load(mData.get(position).getUrl()).into(holder.tagImage);
        } else {
            Glide.clear(holder.tagImage);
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
        ImageView tagImage;
        ProgressBar progress;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.new_info_text);
            tagImage = itemView.findViewById(R.id.tagImage);
            progress = itemView.findViewById(R.id.tag_progress);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // only tags with a post count in their text have posts to show
                    if (mData.get(getAdapterPosition()).getText().contains("(")) {
                        Bundle params = new Bundle();
                        params.putString("TAG_NAME", mData.get(getAdapterPosition()).getText());
                        firebaseAnalytics.logEvent("TAG_CLICKED", params);

                        Intent mt = new Intent(con, frontTagPostActivity.class);
                        // NEW_TASK is needed because con can be the application context.
                        // NewTagListActivity passes one, and Android requires this flag to start
                        // an activity from a non-activity context.
                        mt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The id is sent as a String built by concatenation, so the receiver must
                        // read it with getStringExtra.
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
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * The list is kept by reference, not copied, so later changes by the caller show up on the
     * next bind. Every row is redrawn.
     */
    public void performFiltering(List<Tag> fList) {
        this.mData = fList;
        this.notifyDataSetChanged();
    }
}
