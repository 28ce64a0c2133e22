/*
 * Checks the all-posts grid, the tag grid, the per-tag post screen and the viewer it opens. Most
 * tests first run the splash so DataStore holds the posts and tags that the grids read. The
 * per-tag screen and the viewer fetch their own list from an id or a link. So their tests also
 * cover a stopped backend and a body that is not the expected JSON, where each screen shows a
 * custom error toast.
 */
package app.daltaza.com.hadithoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

public class ListsTest extends AppTest {

    @Test
    public void allHadithGridSearchesAndOpensEntries() throws Exception {
        // launch fills DataStore; NewAllHadithActivity is then built without an intent and reads
        // the posts from there.
        launch(new Intent());
        NewAllHadithActivity activity = Robolectric.buildActivity(NewAllHadithActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.AllHadithRecylerView);
        EditText search = (EditText) activity.findViewById(R.id.hadSearchEt);
        // The grid has two columns and, before any search, all nine loaded posts.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(9, grid.getAdapter().getItemCount());

        // The search button swaps the toolbar title for the search field.
        activity.findViewById(R.id.hadSearchBtn).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hadLstToolbarTitle).getVisibility());
        // Setting text filters the grid at once, with no submit. The upper-case query still
        // matches one post, so the match ignores case.
        search.setText("PATIENCE");
        assertEquals(1, grid.getAdapter().getItemCount());

        row(grid, 0).performClick();
        Intent viewer = nextStarted();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The entry keeps its place in the whole list.
        assertEquals(6, viewer.getIntExtra("position", -1));

        // A long press opens the preview only, not the viewer as well.
        View entry = row(grid, 0);
        // The down and up events share one downTime. Advancing the looper by one second between
        // them passes the long-press timeout, so the long-press handler fires before the up.
        long down = SystemClock.uptimeMillis();
        entry.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        entry.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling after the up runs any click it queued; no activity may have been started by it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleDialogF);
        assertEquals("Patience is at the first stroke", title.getText().toString());

        // Back closes the search bar first, then the screen.
        activity.findViewById(R.id.hadBackButton).performClick();
        assertEquals(View.GONE, search.getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.hadBackButton).performClick();
        assertTrue(activity.isFinishing());

        // A time at noon reads as noon.
        Calendar noon = Calendar.getInstance();
        // HOUR_OF_DAY is the 0 to 23 field, read in the default time zone, so 12 means the parsed
        // date keeps the hour written in the string. A time read as midnight would give 0 here.
        noon.setTime(((HadithAdapter) grid.getAdapter()).rightFormatDateFromList("2026-12-17T12:30:00.000Z"));
        assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void tagGridSearchesAndOpensATagWithPosts() throws Exception {
        launch(new Intent());
        NewTagListActivity activity = Robolectric.buildActivity(NewTagListActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.frontTagList);
        assertEquals(6, grid.getAdapter().getItemCount());
        activity.findViewById(R.id.tagSearchBtn).performClick();
        ((EditText) activity.findViewById(R.id.tagSearchEt)).setText("fai");
        // The lower-case fragment "fai" narrows the grid to one tag, so tag search also matches
        // part of a word and ignores case.
        assertEquals(1, grid.getAdapter().getItemCount());

        row(grid, 0).performClick();
        Intent posts = nextStarted();
        assertEquals(frontTagPostActivity.class.getName(), posts.getComponent().getClassName());
        // The tag id travels as a string extra, and the title is passed on as the list shows it.
        assertEquals("1", posts.getStringExtra("id"));
        assertEquals("Faith (3)", posts.getStringExtra("title"));
    }

    @Test
    public void aTagWithoutAnImageOpensItsPostsWithoutAHeader() throws Exception {
        launch(new Intent());
        NewTagListActivity tags = Robolectric.buildActivity(NewTagListActivity.class).setup().get();
        tags.findViewById(R.id.tagSearchBtn).performClick();
        ((EditText) tags.findViewById(R.id.tagSearchEt)).setText("know");
        row((RecyclerView) tags.findViewById(R.id.frontTagList), 0).performClick();
        // The posts screen is built from the exact intent the tag list started, so it gets that
        // tag's extras.
        frontTagPostActivity posts = Robolectric.buildActivity(frontTagPostActivity.class, nextStarted()).setup().get();
        final RecyclerView grid = (RecyclerView) posts.findViewById(R.id.tagPostRv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        // This tag has no image, so the header image view is hidden, and the action bar shows the
        // tag's title extra.
        assertEquals(View.GONE, posts.findViewById(R.id.tagImageFront).getVisibility());
        assertEquals("Knowledge (1)", posts.getSupportActionBar().getTitle().toString());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void aTagWithoutPostsOnlySaysSo() throws Exception {
        // There is no launch here. DataStore's tags are replaced by one tag with no posts, so the
        // grid holds just that tag.
        ArrayList<Tag> tags = new ArrayList<>();
        tags.add(new Tag(8, "Prayer"));
        DataStore.getInstance().setTags(tags);
        NewTagListActivity activity = Robolectric.buildActivity(NewTagListActivity.class).setup().get();
        row((RecyclerView) activity.findViewById(R.id.frontTagList), 0).performClick();
        assertEquals("This Tag Doesnot have Any  posts  yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagPostsAndTheirViewerShowTheErrorToastWhenTheBackendIsDown() throws Exception {
        // backendDown makes the hosts unresolvable, so both screens' fetches fail.
        backendDown();
        for (Toast toast : openTagPostsAndTheirViewerUntilTwoToasts()) {
            // Each toast carries the message in android.R.id.message, with an ImageView as the
            // first child of its view, so both use a custom layout rather than a plain text toast.
            assertEquals("Error while connecting to our server.Please check your network connectivity",
                    ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
            assertTrue(((ViewGroup) toast.getView()).getChildAt(0) instanceof ImageView);
        }
    }

    @Test
    public void tagPostsAndTheirViewerShowABodyThatIsNotJsonOrHasNoItems() throws Exception {
        // Every request now gets the body <html>, and the JSON parsing error's text is expected
        // inside each toast.
        answerEverythingWith("<html>");
        for (Toast toast : openTagPostsAndTheirViewerUntilTwoToasts()) {
            assertTrue(((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString()
                    .contains("<html> of type java.lang.String cannot be converted to JSONObject"));
        }
        // After the failure, the latest dialog either screen showed is expected to be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The dispatcher reads answer on each request, so changing the field switches later
        // responses without restarting the server.
        answer = "{}";
        final RecyclerView empty = (RecyclerView) Robolectric.buildActivity(frontTagPostActivity.class,
                new Intent().putExtra("id", "5")).setup().get().findViewById(R.id.tagPostRv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getAdapter() != null;
            }
        });
        // An empty JSON object gives the grid an adapter with no items.
        assertEquals(0, empty.getAdapter().getItemCount());
    }

    /** Opens tag 5's posts and a viewer on that list's link, and gives the two toasts they show. */
    static List<Toast> openTagPostsAndTheirViewerUntilTwoToasts() throws Exception {
        // Neither screen waits for launch. Each fetches tag 5's posts itself: the posts screen
        // from its id extra, the viewer from its link extra.
        Robolectric.buildActivity(frontTagPostActivity.class, new Intent().putExtra("id", "5")).setup();
        Robolectric.buildActivity(ImageViewActivity.class, new Intent()
                .putExtra("link", "http://hadith-api.example/getpostsbytag?id=5")).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // shownToastCount counts every toast shown in this test, so two means one from
                // each screen.
                return ShadowToast.shownToastCount() == 2;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
    }

    @Test
    public void tagPostsLoadTheTagAndOpenTheViewerOnThatList() throws Exception {
        launch(new Intent());
        final frontTagPostActivity activity = Robolectric.buildActivity(frontTagPostActivity.class, new Intent()
                .putExtra("id", "5").putExtra("title", "Ease (3)")
                .putExtra("url", "http://hotd.example/images/tag5.png")).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.tagPostRv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null
                        && ((ImageView) activity.findViewById(R.id.tagImageFront)).getDrawable() != null;
            }
        });
        // The backend's request log shows the posts were fetched by tag id.
        assertTrue(backend.requests.contains("/getpostsbytag?id=5"));
        assertEquals(3, grid.getAdapter().getItemCount());

        row(grid, 1).performClick();
        Intent viewer = nextStarted();
        // The viewer gets the tapped row's position within the tag's list, plus the link to that
        // list.
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals("http://hadith-api.example/getpostsbytag?id=5", viewer.getStringExtra("link"));
        ImageViewActivity image = Robolectric.buildActivity(ImageViewActivity.class, viewer).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The viewer fetches the three posts from the link itself, so the wait must end
                // before its title can be checked.
                return image.hadithList.size() == 3;
            }
        });
        // The post at position 1 of tag 5's list is expected to be this one.
        assertEquals("Patience is at the first stroke", image.getSupportActionBar().getTitle().toString());
    }
}
