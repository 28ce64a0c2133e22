/*
 * Callback for taps and long presses at a list position.
 */
package app.daltaza.com.hadithoftheday;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
