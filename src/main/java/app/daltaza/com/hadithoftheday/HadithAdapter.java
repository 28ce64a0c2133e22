/*
 * Binds a list of HadithPost to RecyclerView rows, each showing the date, a title cut to 17
 * characters and a Picasso-loaded thumbnail whose blurred copy becomes the row background. A tap
 * opens ImageViewActivity with the post's id, title, a position and the link field, and a long
 * press opens a dialog with the full title over a blurred thumbnail. mData is shared by binding,
 * both click handlers and getItem, and performFiltering swaps it and redraws every row. The
 * remaining methods write bitmaps to external storage for saving or sharing, and parse two
 * timestamp formats into Date.
 */
package app.daltaza.com.hadithoftheday;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jackandphantom.blurimage.BlurImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class HadithAdapter extends RecyclerView.Adapter<HadithAdapter.ViewHolder> {

    /**
     * Rows and click handlers index into this list, so it must match what the RecyclerView was
     * last told through notifyDataSetChanged; performFiltering replaces the reference without
     * copying.
     */
    private List<HadithPost> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    List<HadithPost> ahadith = new ArrayList<>();
    public Context con;
    /**
     * Sent unchanged as the "link" extra on every tap; it stays "str" unless a caller assigns it.
     */
    public String link="str";
    /**
     * 0 makes a tap send the post's stored position and log a read event; any other value sends
     * the row's adapter position and logs nothing.
     */
    public int  categoryPost =0;
    /**
     * Gates the analytics events sent on tap and from performFiltering.
     */
    boolean track=true;
    /**
     * Static, so each new adapter replaces the instances that every other adapter sees.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    Tracker mTracker;
    DataStore dataStore;
    // data is passed into the constructor
    HadithAdapter(Context context, List<HadithPost> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.con = context;
      // The local dispatch period is in seconds, so hits from these trackers are sent about every
      // five minutes.
      analytics = GoogleAnalytics.getInstance(context);
     analytics.setLocalDispatchPeriod(300);
      tracker = analytics.newTracker("UA-XXXXXXXX-X");
       tracker.enableExceptionReporting(true);
      tracker.enableAdvertisingIdCollection(true);
       tracker.enableAutoActivityTracking(true);
        // A second tracker is configured from the app_tracker XML resource rather than from a
        // property id string.
        mTracker = analytics.newTracker(R.xml.app_tracker);
        mTracker.enableAdvertisingIdCollection(true);

        dataStore = DataStore.getInstance();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.hadith_list_item, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Picasso loads the thumbnail asynchronously; the progress bar is hidden only in the success
     * callback, and onError leaves the row as it is.
     */
    @Override
    public void onBindViewHolder(final   ViewHolder holder, int position) {
        holder.date.setText(mData.get(position).getDate());
        // Titles longer than 17 characters keep their first 17 and gain "...": a 20-character
        // title shows as 17 characters plus the dots, while one of exactly 17 is shown whole.
        String title = (mData.get(position).getTitle().length()>17) ?
                mData.get(position).getTitle().substring(0,17)+"..." :
                mData.get(position).getTitle();
        holder.title.setText(title);
        Picasso.with(con)
                .load(mData.get(position).getThumbUrl())
                 .into(holder.hadithImage, new Callback() {
                     @Override
            public void onSuccess() {

                // blur the loaded thumbnail and use it as the item background
                Bitmap bitmap = ((BitmapDrawable)holder.hadithImage.getDrawable()).getBitmap();
           Bitmap imageBlur= BlurImage.with(con)
                    .load(bitmap)
                    .intensity(100)
                           .Async(true)
                           .getImageBlur();

            // The blurred copy becomes the background of the item_ll container.
            holder.ll.setBackground(new BitmapDrawable(con.getResources(),imageBlur));
                   holder.progress.setVisibility(View.GONE);

            }

            @Override public void onError() {
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * id is a list index into the current data, not the HadithPost id.
     */
    HadithPost getItem(int id) {
        return mData.get(id);
    }
    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView date;
        TextView title;
        LinearLayout ll;
        ImageView hadithImage;
        ProgressBar progress;


        /**
         * Listeners are attached once per holder and look the post up through getAdapterPosition
         * when fired, so a recycled holder acts on whatever row it is currently bound to.
         */
        ViewHolder(View itemView) {
            super(itemView);
             date = (TextView) itemView.findViewById(R.id.textViewDate);
             title = (TextView) itemView.findViewById(R.id.textViewTitle);
             hadithImage = (ImageView) itemView.findViewById(R.id.imageViewHadith);
            ll= (LinearLayout)itemView.findViewById(R.id.item_ll);
            progress=(ProgressBar)itemView.findViewById(R.id.itemprogress);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the tap listener below does not
                    // also fire.
                    createDialog(con,mData.get(getAdapterPosition()));
                    return true;
                }
            });
           itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryPost==0) {
                        Intent i = new Intent(con, ImageViewActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when con is not an
                        // Activity context.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("id", mData.get(getAdapterPosition()).getId());
                        i.putExtra("title", mData.get(getAdapterPosition()).getTitle());
                        // The post's stored position, which LatestHadithActivity sets to its index
                        // in the fetched list; after filtering it can differ from the row index,
                        // so a post fetched at index 5 but shown in row 0 sends 5 here.
                        i.putExtra("position", mData.get(getAdapterPosition()).getPosition());
                        i.putExtra("link", link);
                        if (track) {
                            MyApplication.getInstance().trackEvent("HADITH READ EVENT",
                                    mData.get(getAdapterPosition()).getTitle(), "success");
                        }
                        con.startActivity(i);
                    }
                    else{
                        Intent i = new Intent(con, ImageViewActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("id", mData.get(getAdapterPosition()).getId());
                        i.putExtra("title", mData.get(getAdapterPosition()).getTitle());
                        // The row index in the current mData, so in the example above this branch
                        // would send 0.
                        i.putExtra("position", getAdapterPosition());
                        i.putExtra("link", link);
                        con.startActivity(i);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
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
     * Swaps the list reference and redraws every row; because dataTemp is kept rather than copied,
     * later edits to it change what the adapter reads, but rows redraw only on the next notify
     * call.
     */
    public void performFiltering(List<HadithPost> dataTemp){
        this.mData=dataTemp;
        notifyDataSetChanged();
        if (track){
        MyApplication.getInstance().trackEvent("Hadith SEARCH EVENT","success","success");}
    }
    /**
     * The dialog shows at once with the title; when Picasso succeeds, Palette runs asynchronously
     * and its callback blurs the thumbnail at intensity 80 into the background and turns the title
     * white.
     */
    private void createDialog(final Context con, HadithPost hadithPost){

        // DialogWhenLarge fills the screen on small devices and floats as a dialog on large ones.
        final Dialog dialog = new Dialog(con, android.R.style.Theme_DeviceDefault_DialogWhenLarge_NoActionBar);
        dialog.setContentView(R.layout.front_dialog);
        final TextView title=(TextView) dialog.findViewById(R.id.titleDialogF);
        final ImageView image=(ImageView) dialog.findViewById(R.id.imageDialogF);
        final RelativeLayout rl=(RelativeLayout) dialog.findViewById(R.id.frontDialogBackground);
        title.setText(hadithPost.getTitle());
        Picasso.with(con)
                .load(hadithPost.getThumbUrl())
                .into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        final Bitmap bm = ((BitmapDrawable)image.getDrawable()).getBitmap();

                        // With no bitmap the background falls back to a fixed colour instead of a
                        // blur.
                        if (bm!=null) {
                            Palette.from(bm).generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    // Any exception while blurring or setting the background is
                                    // swallowed, leaving the dialog with its default look.
                                    try {

                                        // Parse the bitmap using Palette SDK
                                        int vibrant = palette.getVibrantColor(0);
                                        int lightVibrant = palette.getLightVibrantColor(0);
                                        int darkVibrant = palette.getDarkVibrantColor(0);

                                        int muted = palette.getMutedColor(0);
                                        int lightMuted = palette.getLightMutedColor(0);
                                        int darkMuted = palette.getDarkMutedColor(0);
                                        Bitmap imageBlur = BlurImage.with(con)
                                                .load(bm)
                                                .intensity(80)
                                                .Async(true)
                                                .getImageBlur();
                                        rl.setBackground(new BitmapDrawable(con.getResources(), imageBlur));
                                        title.setTextColor(Color.parseColor("#FFFFFF"));
                                    } catch (Exception e) {

                                    }


                                }


                            });
                        }
                        else {
                            rl.setBackgroundColor(Color.parseColor("#2E7D32"));
                        }
                    }

                    @Override public void onError() {
                    }
                });
        dialog.show();
    }

     /**
      * Writes bm as a PNG into the HOTD folder under the external storage root, named Photo-n with
      * n drawn from 0 to 9999, then asks the media scanner to index it and shows a toast. A name
      * clash deletes the older file first, so two saves that both draw 42 leave only the second
      * Photo-42.png. Any failure is swallowed and no toast appears.
      */
     public  void saveImageToExternal(Bitmap bm) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root+"/HOTD");
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "Photo-"+ n +".png";
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete ();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            MediaScannerConnection.scanFile(con, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("grokkingandroid",
                                    "file " + path + " was scanned seccessfully: " + uri);
                        }
                    });
            Toast.makeText(con,"Saved to your folder",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
    /**
     * Writes bmp as a PNG into the public Downloads folder under a name holding the current
     * millisecond time, so every share makes a new file, and returns a file Uri for it; on
     * IOException the trace is printed and null is returned.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    void startSharingIntent(Bitmap bm) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri bmpUri = getLocalBitmapUri(bm);
        if (bmpUri != null) {
            i.setType("*/*");
            i.putExtra(Intent.EXTRA_TEXT, "Shared from HOTD Android App"+"\n"+"Get it on Google Play: "+ "https://hotd.example/app ");
            i.putExtra(Intent.EXTRA_STREAM, bmpUri);
            con.startActivity(i);
        }
    }



    void SaveImageToStorage(){


    }

    /**
     * Turns an ISO-style value of the form yyyy-MM-ddTHH:mm:ss.000Z into yyyy-MM-dd HH:mm:ss by
     * replacing T with a space and dropping .000Z, then parses it in the device's default time
     * zone since the Z marker is gone. Other fractions such as .123Z are not stripped, but parsing
     * still succeeds because parse stops after the seconds. Null input or any parse failure
     * returns null.
     */
    Date rightFormatDateFromList(String timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date=null;
        try  {    Log.e("Wrong Format",""+timestamp);
            String reformatted=timestamp.replace('T',' ').replace(".000Z","");
            Log.e("Right Format",""+reformatted);
            date = sdf.parse(reformatted); }
        catch (Exception npe)
        {
        }
        return date;
    }

    /**
     * Expects a day name, comma, then dd MMM yyyy HH:mm:ss, with day and month names read in the
     * default locale; trailing text after the seconds, such as a zone name, is ignored because
     * parse stops where the pattern ends. The same replacements apply first, and failure returns
     * null.
     */
    Date rightFormatDate(String timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss");
        Date date=null;
        try  {    Log.e("Wrong Format",""+timestamp);
            String reformatted=timestamp.replace('T',' ').replace(".000Z","");
            Log.e("Right Format",""+reformatted);
            date = sdf.parse(reformatted); }
        catch (Exception npe)
        {
        }
        return date;
    }

}
