/*
 * Checks the launcher splash and the home screen it opens. The splash fetches posts and tags into
 * DataStore, then starts MainScreenActivity, or ImageViewActivity when the intent carries a
 * position. When the fetch fails, it stays open with a toast and leaves DataStore as it was. The
 * home tests build MainScreenActivity from the intent the splash started, then check its slider,
 * rows, buttons and token registration.
 */
package app.daltaza.com.hadithoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

public class HomeScreenTest extends AppTest {

    @Test
    public void splashLoadsTheDataAndOpensHome() throws Exception {
        Intent next = launch(new Intent());
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
        // DataStore is filled before the hand-over, so its contents can be read as soon as launch
        // returns.
        assertEquals(9, DataStore.getInstance().getAhadith().size());
        assertEquals("Actions are judged by intentions", DataStore.getInstance().getAhadith().get(0).getTitle());
        // Only the tags with posts, whose text holds "(", are kept.
        assertEquals(6, DataStore.getInstance().getTags().size());
        for (Tag tag : DataStore.getInstance().getTags()) {
            assertTrue(tag.getText().contains("("));
        }
    }

    @Test
    public void tagRowTakesOnlyTheTagsWithAnImage() throws Exception {
        launch(new Intent());
        ArrayList<Integer> ids = new ArrayList<>();
        // getTagsGridList is a separate list from getTags, narrowed further to tags that have an
        // image. The ids are sorted because the test does not fix their order.
        for (Tag tag : DataStore.getInstance().getTagsGridList()) {
            ids.add(tag.getId());
        }
        Collections.sort(ids);
        // Knowledge (6) has posts but no image.
        assertEquals("[1, 2, 3, 4, 5]", ids.toString());
    }

    @Test
    public void splashFromANotificationOpensThatEntry() throws Exception {
        // With position and title extras, the splash opens that entry directly and passes the
        // position on unchanged.
        Intent next = launch(new Intent().putExtra("position", 3).putExtra("title", "Make things easy"));
        assertEquals(ImageViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("position", -1));
    }

    @Test
    public void splashStaysWithAToastWhenTheBackendIsDown() throws Exception {
        // With the backend stopped, its hosts are not found and the fetch fails; only the toast's
        // prefix is checked, since more detail may follow.
        backendDown();
        assertTrue(splashToast().startsWith("Unable to Fetch Data From Server"));
    }

    @Test
    public void splashStoresNothingFromABadBody() throws Exception {
        ArrayList<HadithPost> kept = new ArrayList<>();
        // A known list is stored first, so that identity can be checked afterwards.
        DataStore.getInstance().setAhadith(kept);
        // The only post lacks posted_at, so parsing fails and the toast shows the JSON error
        // message.
        answerEverythingWith("{\"hadith\": [{\"title\": \"No date\"}], \"tags\": []}");
        assertEquals("No value for posted_at", splashToast());
        // This uses == rather than equals: the same list object must still be in place, so nothing
        // from the bad body replaced it, not even an empty list.
        assertTrue(DataStore.getInstance().getAhadith() == kept);
    }

    /** The toast of a splash that stays. */
    static String splashToast() throws Exception {
        // Each call builds a new splash with no extras and waits for any toast; the splash must
        // still be open, not finishing, when the toast appears.
        NewSplash splash = Robolectric.buildActivity(NewSplash.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertFalse(splash.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void homeShowsTheSliderAndRowsAndOpensWhatIsTapped() throws Exception {
        MainScreenActivity home = Robolectric.buildActivity(MainScreenActivity.class, launch(new Intent())).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.mainScreenPager);
        RecyclerView hadithRow = (RecyclerView) home.findViewById(R.id.frontAllHadithRView);
        RecyclerView tagRow = (RecyclerView) home.findViewById(R.id.tags_listview);
        // The slider has seven pages and each row has five cards, fewer than the nine posts
        // loaded.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(5, hadithRow.getAdapter().getItemCount());
        assertEquals(5, tagRow.getAdapter().getItemCount());

        // The started intent's title must match the DataStore post at the position that intent
        // carries.
        pager.getChildAt(0).performClick();
        Intent slide = nextStarted();
        assertEquals(ImageViewActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals(DataStore.getInstance().getAhadith().get(slide.getIntExtra("position", -1)).getTitle(),
                slide.getStringExtra("title"));

        // Card titles are cut to 10 characters.
        assertTrue(((TextView) row(hadithRow, 0).findViewById(R.id.front_hadith_title)).getText().toString().matches(".{10}\\.\\.\\."));
        row(hadithRow, 1).performClick();
        assertEquals(ImageViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(tagRow, 2).performClick();
        Intent tag = nextStarted();
        assertEquals(frontTagPostActivity.class.getName(), tag.getComponent().getClassName());
        assertTrue(tag.getStringExtra("title").contains("("));

        // The home screen is expected to send the device's FirebaseInstanceId token to the
        // backend, which records it in tokens.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.tokens.contains(FirebaseInstanceId.getInstance().getToken());
            }
        });
    }

    @Test
    public void homeButtons() throws Exception {
        MainScreenActivity home = Robolectric.buildActivity(MainScreenActivity.class, launch(new Intent())).setup().get();
        assertEquals(NewAllHadithActivity.class.getName(), clickButton(home, "All Hadith").getComponent().getClassName());
        assertEquals(NewTagListActivity.class.getName(), clickButton(home, "All Tags").getComponent().getClassName());
        Intent share = clickButton(home, "Share");
        // Share wraps an ACTION_SEND intent inside a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Intent info = clickButton(home, "Info");
        InfoActivity infoActivity = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        infoActivity.findViewById(R.id.infoBackButton).performClick();
        assertTrue(infoActivity.isFinishing());
    }

    static Intent clickButton(MainScreenActivity home, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches ignoring case and by containment, so a label contained in
        // another view's text could match that view first.
        home.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return nextStarted();
    }
}
