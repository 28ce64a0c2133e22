/*
 * Acts as a splash screen: it binds the layout's list and images, builds a FirebaseClient over the
 * list view and asks it to refresh. A plain background thread then waits four seconds, opens
 * frontIndexActivity and finishes this screen. LoadAnimation starts separate fade and slide
 * animations on the logo, title and footer images.
 */
package app.daltaza.com.hadithoftheday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;

public class Main2Activity extends AppCompatActivity {

    final String Url = "https://app-database.example/";
    DatabaseReference firedb;
    FirebaseClient fire;
    ListView lv;
    ImageView logo;
    ImageView footer;
    ImageView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        lv= (ListView)findViewById(R.id.recycler_views);
        logo = (ImageView)findViewById(R.id.imageViewLogo);
        title = (ImageView)findViewById(R.id.imageViewTitle);
        footer = (ImageView)findViewById(R.id.imageViewFooter);
        fire = new
                FirebaseClient(Main2Activity.this,Url,lv);
        fire.refreshLatestData();

        fire.refreshLatestData();

        // Runs on its own thread so the four-second wait does not block the UI; any exception,
        // including an interrupted sleep, is swallowed and no next screen opens.
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(4000);
                    // Back during the wait has closed the splash, so nothing opens.
                    if (isFinishing()) return;
                    Intent newActivity = new Intent(Main2Activity.this, frontIndexActivity.class);
                    startActivity(newActivity);
                    // Removing the splash means Back from frontIndexActivity leaves the app
                    // instead of returning here.
                    finish();
                } catch (Exception e) {
                }
            }

        };
        timer.start();

    }


    void LoadAnimation(){
        Animation m = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_a);
        Animation m1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
        Animation m3=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom);
        Animation m2=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade);
        logo.startAnimation(m2);
        title.startAnimation(m1);

        footer.startAnimation(m);
    }
}
