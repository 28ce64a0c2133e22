/*
 * Saves entries through FirebaseClient or the upload screen and checks what FragmentAllHadith then
 * lists. Entries come newest first, the adapter can be narrowed by a filter or a search query, and
 * a tapped row opens ViewImage with its title and url. ViewImage itself is checked to show the
 * title and load the image.
 */
package app.daltaza.com.hadithoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.Callable;

public class FirebaseListTest extends AppTest {

    /**
     * Hosts the fragment in a bare FragmentActivity. commitNow attaches it at once so its views
     * exist, and the wait covers the list data arriving later, which shows as the ListView getting
     * an adapter.
     */
    static FragmentAllHadith openList() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final FragmentAllHadith fragment = new FragmentAllHadith();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.lv.getAdapter() != null;
            }
        });
        return fragment;
    }

    @Test
    public void listShowsTheNewestFirstFiltersAndOpensARow() throws Exception {
        FirebaseClient client = new FirebaseClient(Robolectric.setupActivity(Activity.class), "https://app-data.example/", null);
        // A nanoTime suffix keeps this run's titles apart from any other entries the list may
        // hold, so the asserts match only these saves.
        String run = "" + System.nanoTime();
        client.saveOnline("Older " + run, "http://hotd.example/images/post1.png", "2026-12-01");
        client.saveOnline("Older " + run, "http://hotd.example/images/post1.png", "2026-12-01");
        client.saveOnline("Newer " + run, "http://hotd.example/images/post2.png", "2026-12-02");
        FragmentAllHadith fragment = openList();
        ListView list = fragment.lv;
        // The entry with the later date is expected at index 0, ahead of the older saves.
        assertEquals("Newer " + run, ((Hadith) list.getAdapter().getItem(0)).getName());
        assertEquals("Older " + run, ((Hadith) list.getAdapter().getItem(1)).getName());
        // setFilter narrows what the adapter shows.
        ListAdapter all = (ListAdapter) list.getAdapter();
        // A one-item list passed to setFilter must leave the adapter holding just that item.
        all.setFilter(Collections.singletonList(all.getItem(1)));
        assertEquals(1, all.getCount());
        assertEquals("Older " + run, all.getItem(0).getName());

        // An entry saved twice is listed once.
        fragment.onQueryTextChange("OLDER " + run);
        // The upper-case query still matches, so the search ignores case. The count is read from
        // the fragment's current adapter, which the search may have replaced.
        assertEquals(1, fragment.lv.getAdapter().getCount());
        // The row comes from getView and is clicked directly, so the click handler is expected on
        // the row view itself, not on the ListView.
        fragment.lv.getAdapter().getView(0, null, list).performClick();
        Intent open = nextStarted();
        assertEquals(ViewImage.class.getName(), open.getComponent().getClassName());
        assertEquals("Older " + run, open.getStringExtra("title"));
        assertEquals("http://hotd.example/images/post1.png", open.getStringExtra("url"));
    }

    @Test
    public void uploadSavesAnEntryThatTheListThenShows() throws Exception {
        UploadImage upload = Robolectric.buildActivity(UploadImage.class).setup().get();
        String title = "Uploaded " + System.nanoTime();
        ((EditText) upload.findViewById(R.id.editTextTitle)).setText(title);
        ((EditText) upload.findViewById(R.id.editTextUrl)).setText("http://hotd.example/images/post5.png");
        ((EditText) upload.findViewById(R.id.editTextDate)).setText("2026-12-17");
        upload.findViewById(R.id.buttonSave).performClick();
        // finish runs inside the save click handler, so the screen is already finishing when
        // performClick returns.
        assertTrue(upload.isFinishing());

        // A newly opened list must show the upload at index 0, with exactly the typed title, url
        // and date.
        Hadith first = (Hadith) openList().lv.getAdapter().getItem(0);
        assertEquals(title, first.getName());
        assertEquals("http://hotd.example/images/post5.png", first.getUrl());
        assertEquals("2026-12-17", first.getDate());
    }

    @Test
    public void rowScreenShowsTheTitleAndLoadsTheImage() throws Exception {
        final ViewImage screen = Robolectric.buildActivity(ViewImage.class, new Intent()
                .putExtra("title", "Smiling at your brother is charity")
                .putExtra("url", "http://hotd.example/images/post3.png")).setup().get();
        assertEquals("Smiling at your brother is charity",
                ((TextView) screen.findViewById(R.id.textViewTitle)).getText().toString());
        final ImageView image = (ImageView) screen.findViewById(R.id.image);
        // The placeholder is 48 pixels wide, the served image 64 (it may come from Picasso's cache).
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64;
            }
        });
    }
}
