/*
 * Robolectric tests that drive the older screens through their views: the splash, the home with
 * its pager and buttons, the latest and all lists, and the tag manager. Each test checks what a
 * screen shows, which toasts appear and which activity it starts next. They use members inherited
 * from AppTest, such as launch, waitFor, nextStarted, answerEverythingWith, the answer field and
 * the backend with its request log. The static helpers at the end save entries through
 * FirebaseClient and open the splash, find the action bar's SearchView by walking the view tree,
 * and fire a screen's refresh listener without a gesture. Firebase's stored tree is shared state
 * that outlives each test, so tests either make their names unique or empty that tree first.
 */
package app.daltaza.com.hadithoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.firebase.client.Firebase;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * launch, waitFor, nextStarted, row, backendDown, answerEverythingWith, answer and backend are
 * called unqualified here, so they are inherited from AppTest.
 */
public class OldScreensTest extends AppTest {

    @Test
    public void oldSplashShowsTheLatestSevenThenOpensTheOldHome() throws Exception {
        // The clock suffix keeps this test's names apart from entries other tests left in
        // Firebase's tree, so the checks on the first and seventh items can only match the eight
        // saved here.
        String run = "" + System.nanoTime();
        ListView list = oldSplashAfterSaving(8, " " + run);
        // Eight were saved but the list keeps seven, newest first, so Entry 1 is the one left out.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Entry 8 " + run, ((Hadith) list.getAdapter().getItem(0)).getName());
        assertEquals("Entry 2 " + run, ((Hadith) list.getAdapter().getItem(6)).getName());
        // Once its list is filled, the splash goes on to frontIndexActivity with no further action
        // from the test.
        assertEquals(frontIndexActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void oldSplashShowsFewerThanSevenSavedEntriesThenOpensTheOldHome() throws Exception {
        // The stand-in's tree lives as long as the test process, so other tests' entries go first.
        Field root = Firebase.class.getDeclaredField("root");
        // root is static, so it is read with a null target; its children map is then emptied in
        // place, leaving only the three entries saved below.
        root.setAccessible(true);
        Field children = root.getType().getDeclaredField("children");
        children.setAccessible(true);
        ((Map) children.get(root.get(null))).clear();
        // An empty suffix gives the plain names Entry 1 to Entry 3; with fewer than seven entries
        // all of them show, newest first.
        ListView list = oldSplashAfterSaving(3, "");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Entry 3", ((Hadith) list.getAdapter().getItem(0)).getName());
        assertEquals(frontIndexActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void oldSplashLeftWithBackOpensNothing() throws Exception {
        // Back is pressed right after setup, before the splash has moved on.
        Main2Activity splash = Robolectric.buildActivity(Main2Activity.class).setup().get();
        splash.onBackPressed();
        // Real time passes, and the main looper then runs everything posted to it, so any start
        // the splash had delayed would now be recorded; none may be.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void oldScreensShowABodyThatIsNotJsonOrHasNoItems() throws Exception {
        // Run first, launch gives the All screen the nine items it shows before any pull; the
        // count check below relies on that.
        launch(new Intent());
        // Every answer after this carries the body <html>, which is not JSON.
        answerEverythingWith("<html>");
        AllHadithActivity all = Robolectric.buildActivity(AllHadithActivity.class).setup().get();
        pull((SwipeRefreshLayout) all.findViewById(R.id.swipeToRefreshAllHadith));
        Robolectric.buildActivity(frontIndexActivity.class).setup();
        // One toast comes from the failed pull on the All screen and one from the home's load,
        // hence the count of two.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() == 2;
            }
        });
        // The latest toast carries org.json's parse error for a value that is not an object.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("cannot be converted to JSONObject"));
        // The failed refresh leaves the nine items from launch in place.
        assertEquals(9, ((RecyclerView) all.findViewById(R.id.AllHadithRecylerView)).getAdapter().getItemCount());

        // The body {} parses but holds no items, and a new home then reports that nothing is
        // scheduled.
        answer = "{}";
        Robolectric.buildActivity(frontIndexActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("No Custom Scheduled Items Right Now !");
            }
        });
    }

    @Test
    public void oldHomeShowsTheRecentAndOpensItsScreens() throws Exception {
        final frontIndexActivity home = Robolectric.buildActivity(frontIndexActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home is ready only when its pager has an adapter and the device's push token
                // is in the backend's token list; both arrive after setup has returned.
                return ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null
                        && backend.tokens.contains(FirebaseInstanceId.getInstance().getToken());
            }
        });
        assertEquals(7, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        // buttons and screens are parallel arrays: clicking buttons[i] must start screens[i], so
        // both must keep the same order and length.
        int[] buttons = {R.id.latestHadithBtn, R.id.allHadithBtn, R.id.frontTagsManagerButton, R.id.infobtn};
        Class[] screens = {LatestHadithActivity.class, AllHadithActivity.class, FrontTagManagerActivity.class, InfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // The menu item starts a chooser rather than a named screen, so only the intent's action
        // is checked.
        shadowOf(home).clickMenuItem(R.id.action_menu);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void latestLoadsOverHttpsAndAgainOnPull() throws Exception {
        final LatestHadithActivity latest = Robolectric.buildActivity(LatestHadithActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) latest.findViewById(R.id.latestHadithRecylerView);
        // Setup alone starts the first load, and the grid has no adapter until that load ends, so
        // the test waits for the adapter.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        assertEquals(7, grid.getAdapter().getItemCount());
        // The pull must ask again, so the log must hold the plain /getrecent path twice: once for
        // the first load and once for the refresh.
        pull((SwipeRefreshLayout) latest.findViewById(R.id.swipeToRefreshLatHadith));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Collections.frequency(backend.requests, "/getrecent") == 2;
            }
        });
    }

    @Test
    public void latestShowsTheErrorToastWhenTheBackendIsDown() throws Exception {
        backendDown();
        Robolectric.buildActivity(LatestHadithActivity.class).setup();
        // The waiting check accepts any toast, so the prefix check then decides whether it was the
        // connection error.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error while connecting to our server"));
    }

    @Test
    public void allHadithSearchesInTheActionBarAndReloadsAllOnPull() throws Exception {
        launch(new Intent());
        AllHadithActivity all = Robolectric.buildActivity(AllHadithActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) all.findViewById(R.id.AllHadithRecylerView);
        // After launch the grid holds all nine entries at once, and the query HALF cuts it to one.
        assertEquals(9, grid.getAdapter().getItemCount());
        search(all, "HALF");
        assertEquals(1, grid.getAdapter().getItemCount());

        pull((SwipeRefreshLayout) all.findViewById(R.id.swipeToRefreshAllHadith));
        // The refresh asks for the full list with size=all, and the waiting check also needs the
        // count back at nine, so the search text no longer narrows the reloaded grid.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.requests.contains("/getrecent?size=all") && grid.getAdapter().getItemCount() == 9;
            }
        });
    }

    @Test
    public void tagManagerSearchesAndOpensATag() throws Exception {
        launch(new Intent());
        FrontTagManagerActivity tags = Robolectric.buildActivity(FrontTagManagerActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) tags.findViewById(R.id.frontTagList);
        // After launch the tag list has six rows; the query Ease leaves one, and clicking it opens
        // that tag's posts with its id passed as the string extra.
        assertEquals(6, grid.getAdapter().getItemCount());
        search(tags, "Ease");
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).performClick();
        Intent posts = nextStarted();
        assertEquals(frontTagPostActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals("5", posts.getStringExtra("id"));
    }

    /** Saves the entries "Entry 1" + suffix and on, opens the old splash and gives its list once filled. */
    static ListView oldSplashAfterSaving(int entries, String suffix) throws Exception {
        // The client is given a plain Activity, the database address and null; each saveOnline
        // call writes one entry with a name, a picture link and a third string built from i.
        FirebaseClient client = new FirebaseClient(Robolectric.setupActivity(Activity.class), "https://app-database.example/", null);
        for (int i = 1; i <= entries; i++) {
            // The third argument appends i to a fixed prefix, so it ends in one digit only while
            // entries is at most 9.
            client.saveOnline("Entry " + i + suffix, "http://hotd.example/images/post" + i + ".png", "2026-12-0" + i);
        }
        Main2Activity splash = Robolectric.buildActivity(Main2Activity.class).setup().get();
        final ListView list = (ListView) splash.findViewById(R.id.recycler_views);
        // The list gets its adapter only after the saved entries have been read, so callers
        // receive it already filled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    /** Types into the action bar's search view. */
    static void search(Activity activity, String query) throws Exception {
        final View decor = activity.getWindow().getDecorView();
        // A one-slot array lets the anonymous Callable hand back the view it finds, since it can
        // capture only final locals.
        final SearchView[] found = new SearchView[1];
        // The search is repeated on each check because the action bar's SearchView may not be in
        // the tree yet right after setup.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(decor);
                return found[0] != null;
            }
        });
        // false sets the text without submitting it; the screens tested here filter as the text
        // changes, which the counts after each call show.
        found[0].setQuery(query, false);
    }

    /**
     * Depth first in child order: it returns the view itself when that is a SearchView, otherwise
     * the first SearchView found below it, otherwise null.
     */
    static SearchView find(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a plain View, which
        // has no children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A pull to refresh, as the layout reports it to its listener. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // mListener is the private field that holds the listener the screen set; calling onRefresh
        // on it directly skips both the gesture and the spinner. If the screen set no listener,
        // the value is null and the call throws NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
