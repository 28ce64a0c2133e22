/*
 * Drives the app under Robolectric on one thread. Progress comes from sleeping briefly and idling
 * the main looper, so background loads can post their results. The home screen is built from the
 * exact intent the splash started, so it gets whatever extras the splash put there. Backend.start
 * runs first and stop runs in finally, so the backend is shut down even when a step throws.
 */
package app.daltaza.com.hadithoftheday;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/**
 * The start: launches NewSplash against the stand-in backend, as the launcher would, lets it load
 * and open the home screen, and prints what that screen shows. Run it with the README's command;
 * it is not one of the suite's tests.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeExample {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            NewSplash splash = Robolectric.buildActivity(NewSplash.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            Intent next = null;
            // Polls up to 200 times at 50 ms, about ten seconds, until the splash has started an
            // activity. Each round idles the main looper so callbacks posted by background work
            // can run.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            MainScreenActivity home = Robolectric.buildActivity(MainScreenActivity.class, next).setup().get();

            ViewPager pager = (ViewPager) home.findViewById(R.id.mainScreenPager);
            PagerAdapter slides = pager.getAdapter();
            System.out.println("Slider:");
            for (int i = 0; i < slides.getCount(); i++) {
                // instantiateItem builds each page straight from the adapter, so pages the pager
                // has not laid out are printed as well.
                View slide = (View) slides.instantiateItem(pager, i);
                System.out.println("  " + ((TextView) slide.findViewById(R.id.sectionText)).getText());
            }
            print("Hadith row:", (RecyclerView) home.findViewById(R.id.frontAllHadithRView));
            print("Tag row:", (RecyclerView) home.findViewById(R.id.tags_listview));
        } finally {
            backend.stop();
        }
    }

    static void print(String heading, RecyclerView row) {
        RecyclerView.Adapter adapter = row.getAdapter();
        System.out.println(heading);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating and binding one holder per position reads every card from the adapter, not
            // only those the row has laid out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(row, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            System.out.println("  " + ((TextView) holder.itemView.findViewById(R.id.front_hadith_title)).getText());
        }
    }
}
