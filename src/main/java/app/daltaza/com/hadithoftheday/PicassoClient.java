/*
 * Loads an image URL into an ImageView with Picasso, using the loadpngb placeholder. For a
 * non-null URL it first tries Picasso's cache only (NetworkPolicy.OFFLINE). If that fails, the
 * error callback loads the same URL again with the network allowed.
 */
package app.daltaza.com.hadithoftheday;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class PicassoClient {
    public static void DownloadImage(final Context c, final ImageView img, final String url) {
        if(url != null) {
            // try the cache first, fall back to the network on failure
            Picasso.with(c).load(url).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.loadpngb).into(img, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(c).load(url).placeholder(R.drawable.loadpngb).into(img);
                }
            });
        }
        else {
            Picasso.with(c).load(url).placeholder(R.drawable.loadpngb).into(img);
        }
    }

    public void load(){

    }
}
