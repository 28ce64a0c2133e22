/*
 * Each slide's image loads asynchronously through Picasso. On success its bitmap is cached in
 * imageMap under the post's id and the slide's spinner is hidden; on error the spinner keeps
 * showing. The front flag decides whether a tap opens ImageViewActivity with the slide's position
 * and title.
 */
package app.daltaza.com.hadithoftheday;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pager adapter with one slide per HadithPost: Picasso loads the image from getUrl() and the title
 * goes in sectionText. Slides are inflated on demand and removed in destroyItem.
 */
public class MyAdapter extends PagerAdapter {

    /**
     * Set by the owner after construction; only when true do slide taps start an activity.
     */
    public boolean front=false;
    private List<HadithPost> images;
    private LayoutInflater inflater;
    public Context context;
    /**
     * Filled only by successful image loads, keyed by post id; a second load of the same id
     * overwrites the earlier bitmap.
     */
    public HashMap<String,Bitmap> imageMap;
    public List<Bitmap> imageBitmaps;


    /**
     * Stores the caller's list reference, so getCount and every slide read that live list.
     */
    public MyAdapter(Context context,List<HadithPost> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
        imageBitmaps=new ArrayList<>();
        imageMap= new HashMap<String, Bitmap>();
    }

    /**
     * Removes exactly the view that instantiateItem returned as this page's key object.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {

        // A fresh fade-in animation is loaded for every slide, so each slide fades in as it is
        // created.
        Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.fadein);

        // Inflated with attachToRoot false because the view is added to the container by hand
        // below.
        View myImageLayout = inflater.inflate(R.layout.slide, view, false);
        final ImageView myImage = (ImageView) myImageLayout.findViewById(R.id.image);
        TextView sectionText = (TextView) myImageLayout.findViewById(R.id.sectionText);
        final ProgressBar progress=(ProgressBar)myImageLayout.findViewById(R.id.homeprogress);

        Picasso.with(context)
                .load(images.get(position).getUrl())
                .into(myImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The callback runs after Picasso has set the image, so the drawable is
                        // the loaded bitmap and the cast to BitmapDrawable holds for Picasso's own
                        // drawables.
                        Bitmap mBitmap = ((BitmapDrawable) myImage.getDrawable()).getBitmap();
                        imageMap.put(images.get(position).getId(),mBitmap);
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        sectionText.setText(images.get(position).getTitle());

        // Index 0 places the new slide at the bottom of the container's child order.
        view.addView(myImageLayout, 0);
        myImageLayout.startAnimation(inAnimation);

        myImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(front){
                    Intent intent=new Intent(context,ImageViewActivity.class);
                    // NEW_TASK is required because the context may be an application context, as
                    // MainScreenActivity passes one, and starting an activity from a non-activity
                    // context needs this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("position", position);
                    intent.putExtra("link","eeee");
                    intent.putExtra("title",images.get(position).getTitle());
                    context.startActivity(intent);
                }
            }
        });
        // The slide view itself is the page key, matched by isViewFromObject through equals.
        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public Bitmap getImageBitmap(int position){
        return imageBitmaps.get(position);
    }
}
