/*
 * Lets a user type a title, image url and date; on Save, it passes the three texts to
 * FirebaseClient.saveOnline and closes the screen.
 */
package app.daltaza.com.hadithoftheday;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Adds an entry to the Firebase list: a title, an image url and a date.
 */
public class UploadImage extends AppCompatActivity {

    final String Url = "https://app-database.example/";
    EditText title, url, date;
    Button save;
    FirebaseClient fire;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        title = (EditText) findViewById(R.id.editTextTitle);
        url = (EditText) findViewById(R.id.editTextUrl);
        date = (EditText) findViewById(R.id.editTextDate);
        save = (Button) findViewById(R.id.buttonSave);
        fire = new FirebaseClient(this, Url, null);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts go through exactly as typed, with no checks. finish follows straight
                // after saveOnline returns, so the screen closes on the same click, and the upload
                // test expects isFinishing right after it.
                fire.saveOnline(title.getText().toString(), url.getText().toString(), date.getText().toString());
                finish();
            }
        });
    }
}
