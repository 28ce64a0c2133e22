/*
 * Binds a list of Tag items into RecyclerView cards and reuses the hadith card layout and its view
 * ids. Each card shows the tag text cut to ten characters and an image that Picasso loads from the
 * tag's URL. The same URL travels on to the next screen as the "url" extra. The constructor
 * enables Firebase Analytics with fixed session timings. A helper can save a bitmap as a PNG in
 * the public Downloads folder and return its file URI.
 */
package app.daltaza.com.hadithoftheday;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Adapter for Tag cards. Tapping a card logs HADITH_READ and opens frontTagPostActivity with
 * the tag's id, text and url.
 */
public class FrontTagListAdapter extends RecyclerView.Adapter<FrontTagListAdapter.ViewHolder> {


    DataStore dataStore;
    public Context con;
    public String link = "str";
    public int categoryPost = 0;
    private ItemClickListener mClickListener;
    private LayoutInflater mInflater;
    /**
     * The constructor stores the caller's list itself, not a copy, so later changes to it show up
     * once the adapter is notified.
     */
    private List<Tag> mData;
    private FirebaseAnalytics firebaseAnalytics;


    FrontTagListAdapter(final Context context, List<Tag> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.con = context;
        this.dataStore = DataStore.getInstance();

        firebaseAnalytics = FirebaseAnalytics.getInstance(con);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // In milliseconds: a session needs 20 seconds to count and ends after 500 ms of
        // inactivity.
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);


    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.front_hadith_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String txt = this.mData.get(position).getText();
        // Text longer than ten characters is cut to ten plus "...", so "Kindness to parents"
        // becomes "Kindness t...". Shorter text shows whole, and null text throws.
        if (txt.length() > 10)
            txt = txt.substring(0, 10) + "...";
        else txt = mData.get(position).getText();

        holder.title.setText(txt);


        Picasso.with(con)
                .load(this.mData.get(position).getUrl())
                .into(holder.catImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        ((BitmapDrawable) holder.catImage.getDrawable()).getBitmap();


                    }

                    @Override
                    public void onError() {

                    }
                });


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // A timestamp in milliseconds keeps each file name distinct, and mkdirs creates
            // Downloads if it is missing.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);

        } catch (IOException e) {
            // Any IOException is printed and null is returned in place of a URI.
            e.printStackTrace();
        }
        return bmpUri;
    }



    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView catImage;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.front_hadith_title);
            catImage = (ImageView) itemView.findViewById(R.id.front_hadith_card_image);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The event is logged before the activity starts, under the key TITLE and with
                    // the full, untruncated text.
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", mData.get(getAdapterPosition()).getText());
                    firebaseAnalytics.logEvent("HADITH_READ", bundle);

                    Intent intent = new Intent(con, frontTagPostActivity.class);
                    // startActivity needs a new task when con is not an Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Concatenating with "" turns the numeric id into a String, so the receiving
                    // activity must read "id" as a string extra.
                    intent.putExtra("id", "" + mData.get(getAdapterPosition()).getId());
                    intent.putExtra("title", mData.get(getAdapterPosition()).getText());
                    intent.putExtra("url", mData.get(getAdapterPosition()).getUrl());
                    con.startActivity(intent);
                }
            });


        }

        @Override
        public void onClick(View view) {
            // Forwards the click to the listener set through setClickListener, if there is one,
            // with the current adapter position.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }


    }


}
