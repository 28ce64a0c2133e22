/*
 * Robolectric tests of ImageViewActivity, a pager that shows one picture per entry along with its
 * tags and its explanation, download and share buttons. The open helper loads the data with
 * launch, builds the viewer at a position with the title taken from DataStore, and waits until the
 * picture is in currentBitmap and the tag list is visible. Most tests start from open, and those
 * that save files call grant before it. The checks go through the pager, dialogs, toasts, the
 * clipboard, files on external storage, and the backend's request log and its share and download
 * counts.
 */
package app.daltaza.com.hadithoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

public class ViewerTest extends AppTest {

    ImageViewActivity open(int position) throws Exception {
        launch(new Intent());
        final ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, new Intent()
                .putExtra("position", position).putExtra("link", "str")
                .putExtra("title", DataStore.getInstance().getAhadith().get(position).getTitle())).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold, because a bitmap alone does not mean the tags for
                // that page have been fetched.
                return viewer.currentBitmap != null && viewer.findViewById(R.id.hadithTagsRv).getVisibility() == View.VISIBLE;
            }
        });
        return viewer;
    }

    @Test
    public void viewerSwipesBetweenEntriesAndShowsTheirTags() throws Exception {
        final ImageViewActivity viewer = open(2);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.ImagePager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Smiling at your brother is charity", viewer.getSupportActionBar().getTitle().toString());
        // The first-run hint shows once.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("Swipe left and Right on the image to Move Between the Images",
                ((TextView) hint.findViewById(android.R.id.message)).getText().toString());

        // In this data page p holds post id p + 1, so page 3 asks for the tags of id 4; the wait
        // also needs the new title and the tag list shown again.
        pager.setCurrentItem(3);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Make things easy and do not make them hard".equals(viewer.getSupportActionBar().getTitle().toString())
                        && backend.requests.contains("/getposttags?id=4")
                        && viewer.findViewById(R.id.hadithTagsRv).getVisibility() == View.VISIBLE;
            }
        });
        RecyclerView chips = (RecyclerView) viewer.findViewById(R.id.hadithTagsRv);
        // The page has one tag, whose text carries its post count in brackets; a click opens that
        // tag's posts with its id passed as the string 5.
        assertEquals(1, chips.getAdapter().getItemCount());
        View chip = row(chips, 0);
        assertEquals("Ease (3)", ((TextView) chip.findViewById(R.id.postTagtv)).getText().toString());
        chip.performClick();
        Intent posts = nextStarted();
        assertEquals(frontTagPostActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals("5", posts.getStringExtra("id"));
        // The same from an adapter made without a colour.
        chips.setAdapter(new PostTagAdapter(viewer, Collections.singletonList(new Tag(5, "Ease (3)"))));
        row(chips, 0).performClick();
        assertEquals("5", nextStarted().getStringExtra("id"));

        // reset clears the latest dialog, so null after a second viewer built on the same intent
        // means the hint was not shown again.
        ShadowDialog.reset();
        Robolectric.buildActivity(ImageViewActivity.class, viewer.getIntent()).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void explanationIsShownAndCopiedWithoutItsTags() throws Exception {
        ImageViewActivity viewer = open(0);
        View button = viewer.findViewById(R.id.explainationBtn);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The hint dialog is still the latest one, so the wait is for any other dialog to take its
        // place.
        final Dialog hint = ShadowDialog.getLatestDialog();
        button.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != hint;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Every deed is weighed by the intention behind it.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the button's click posted, before the clipboard is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Every deed is weighed by the intention behind it.",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void explanationAndTagsShowABodyThatIsNotJson() throws Exception {
        ImageViewActivity viewer = open(0);
        // Counting from the toasts already shown lets the check ask for exactly two more: one from
        // the explanation and one from the tags of page 1.
        final int shown = ShadowToast.shownToastCount();
        answerEverythingWith("<html>");
        viewer.findViewById(R.id.explainationBtn).performClick();
        ((ViewPager) viewer.findViewById(R.id.ImagePager)).setCurrentItem(1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() == shown + 2;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().contains("cannot be converted to JSONObject"));
        // A bad body is reported in a toast but does not close the viewer.
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void downloadAsksForPermissionsFirst() throws Exception {
        ImageViewActivity viewer = open(0);
        viewer.findViewById(R.id.fabDownload).performClick();
        // Without granted permissions, the download click only asks for them, with request code
        // 19.
        assertEquals(19, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void downloadSavesThePngAndCountsIt() throws Exception {
        grant();
        ImageViewActivity viewer = open(0);
        viewer.findViewById(R.id.fabDownload).performClick();
        // listFiles gives null when the HOTD folder was never made, so the length check would then
        // fail with NullPointerException rather than an assertion.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "HOTD").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.downloads.containsKey("1");
            }
        });
        // Page 0 is post id 1, and one click counts one download.
        assertEquals(1, (int) backend.downloads.get("1"));
    }

    @Test
    public void shareSendsThePngAndCountsIt() throws Exception {
        grant();
        ImageViewActivity viewer = open(1);
        viewer.findViewById(R.id.fabShare).performClick();
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared file is found through the path of the stream Uri, and it must sit in the
        // public Downloads folder with some bytes in it.
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shared.getParentFile().equals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)));
        assertTrue(shared.length() > 0);
        // The share of page 1 is counted under id 2 only once the backend has been asked, which
        // may come after the intent, so the test waits for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.shares.containsKey("2");
            }
        });
        assertNotNull(send);
    }

    @Test
    public void shareBeforeTheImageHasLoadedSendsNothing() throws Exception {
        grant();
        launch(new Intent());
        // Not in Picasso's memory, and with the backend gone the image does not come.
        Picasso.with(RuntimeEnvironment.getApplication()).invalidate(DataStore.getInstance().getAhadith().get(1).getUrl());
        backendDown();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, new Intent()
                .putExtra("position", 1).putExtra("link", "str")).setup().get();
        assertNull(viewer.currentBitmap);
        viewer.findViewById(R.id.fabShare).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static void grant() {
        // Grants storage and document permissions to the whole application, so viewers built
        // afterwards can save and share at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_DOCUMENTS);
    }
}
