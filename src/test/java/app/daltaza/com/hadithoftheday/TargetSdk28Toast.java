package app.daltaza.com.hadithoftheday;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's toast as an app that targets SDK 28 gets it: Robolectric's own toast has no view,
 * while Android gives such an app's text toast its LinearLayout, which the error toasts add to.
 */
@Implements(Toast.class)
public class TargetSdk28Toast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
