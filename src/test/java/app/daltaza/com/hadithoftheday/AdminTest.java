/*
 * Checks the index admin screen. Its two buttons start the splash and the upload screen. Its
 * floating button opens a dialog that is expected to pass a custom notification to the backend
 * only when the title has at least five characters.
 */
package app.daltaza.com.hadithoftheday;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class AdminTest extends AppTest {

    @Test
    public void adminButtonsOpenTheSplashAndTheUpload() throws Exception {
        index admin = Robolectric.buildActivity(index.class).setup().get();
        admin.findViewById(R.id.buttonIndex).performClick();
        assertEquals(NewSplash.class.getName(), nextStarted().getComponent().getClassName());
        admin.findViewById(R.id.buttonApp).performClick();
        assertEquals(UploadImage.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void customNotificationIsSentOnlyWithFiveCharactersOrMore() throws Exception {
        index admin = Robolectric.buildActivity(index.class).setup().get();
        admin.findViewById(R.id.fab).performClick();
        // The test waits until Robolectric has recorded a dialog before it reads that dialog's
        // fields.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A four-character title is sent first on the same dialog, then a six-character one; only
        // the second is expected to reach the backend's messages.
        send(dialog, "Jumu", "Read Surah Al-Kahf");
        send(dialog, "Jumuah", "Read Surah Al-Kahf");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.messages.size() > 0;
            }
        });
        assertEquals("[Jumuah: Read Surah Al-Kahf]", backend.messages.toString());
    }

    /**
     * Fills the title and body fields, then presses send, all on the dialog passed in.
     */
    static void send(Dialog dialog, String title, String body) {
        ((EditText) dialog.findViewById(R.id.editTextNTitle)).setText(title);
        ((EditText) dialog.findViewById(R.id.editTextNBody)).setText(body);
        dialog.findViewById(R.id.buttonNSend).performClick();
    }
}
