/*
 * Screen that only inflates the activity_image layout and has no behaviour of its own.
 */
package app.daltaza.com.hadithoftheday;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class image extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
    }
}
