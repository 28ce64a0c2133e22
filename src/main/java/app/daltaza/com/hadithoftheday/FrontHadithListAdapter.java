/*
 * Binds a list of HadithPost items into RecyclerView cards, each with a title cut to ten
 * characters and a thumbnail that Picasso loads from the post's thumbnail URL. Tapping a card
 * starts ImageViewActivity with the post's id, title and position, plus the adapter's link string.
 * The constructor also turns on Firebase Analytics collection with fixed session timings. A helper
 * writes a bitmap to a PNG in the public Downloads folder and returns its file URI.
 */
package app.daltaza.com.hadithoftheday;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
 * Adapter for HadithPost cards showing a shortened title and a thumbnail. Tapping a card opens
 * ImageViewActivity.
 */
public class FrontHadithListAdapter extends RecyclerView.Adapter<FrontHadithListAdapter.ViewHolder> {


    DataStore dataStore;
    public Context con;
    /**
     * Sent unchanged as the "link" extra on every tap, so a caller can reassign it before clicks
     * happen.
     */
    public String link = "str" ;
    public int categoryPost = 0 ;
    private ItemClickListener mClickListener;
    private LayoutInflater mInflater;
    /**
     * The constructor stores the caller's list itself rather than a copy. Item count and bindings
     * therefore follow changes the caller makes to that list, once the adapter is notified.
     */
    private List<HadithPost> mData;
    private FirebaseAnalytics firebaseAnalytics;

    FrontHadithListAdapter(Context context, List<HadithPost> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.con = context;
        this.dataStore = DataStore.getInstance();

        firebaseAnalytics = FirebaseAnalytics.getInstance(con);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // These durations are in milliseconds. A session needs 20 seconds of activity to count,
        // and it ends after half a second of inactivity.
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

        String txt = this.mData.get(position).getTitle();
        // Titles longer than ten characters keep their first ten plus "...", so "Patience and
        // Gratitude" becomes "Patience a...". Titles of ten characters or fewer show as they are,
        // and a null title throws.
        if (txt.length() > 10)
            txt = txt.substring(0, 10) + "...";
        else txt = mData.get(position).getTitle();

        holder.title.setText(txt);

        // Picasso ties this request to the recycled ImageView and replaces any earlier request for
        // it when the holder is rebound.
        Picasso.with(con)
                .load(this.mData.get(position).getThumbUrl())
                .into(holder.catImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        ((BitmapDrawable)holder.catImage.getDrawable()).getBitmap();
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
            // The name carries the current time in milliseconds, so successive calls write
            // separate files. mkdirs creates the Downloads folder if it is absent.
            File file =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 does not change the output.
            bmp.compress(Bitmap. CompressFormat. PNG, 90, out);
            out.close();
            bmpUri = Uri. fromFile(file);

        } catch (IOException e) {
            // On a write failure the stack trace is printed and null is returned, so callers must
            // handle a null URI.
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

            // Returning false leaves the long press unconsumed.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    {


                        Intent intent = new Intent(con, ImageViewActivity.class);
                        // startActivity needs this flag when con is not an Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Extras come from the item at the holder's adapter position at tap time,
                        // not the position it was bound at.
                        intent.putExtra("id", mData.get(getAdapterPosition()).getId());
                        intent.putExtra("title",mData.get(getAdapterPosition()).getTitle());
                        intent.putExtra("position",mData.get(getAdapterPosition()).getPosition());
                        intent.putExtra("link",link);
                        con.startActivity(intent);

                    }
                }

            });






        }

        /**
         * Forwards the click to the listener given through setClickListener, with the current
         * adapter position. It does nothing when no listener is set.
         */
        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


}
