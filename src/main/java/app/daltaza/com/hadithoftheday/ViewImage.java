package app.daltaza.com.hadithoftheday;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one entry of the Firebase list, opened from its row with the entry's title and url.
 */
public class ViewImage extends AppCompatActivity {
    TextView title;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        title = (TextView) findViewById(R.id.textViewTitle);
        image = (ImageView) findViewById(R.id.image);
        title.setText(getIntent().getStringExtra("title"));
        PicassoClient.DownloadImage(this, image, getIntent().getStringExtra("url"));
    }
}
