/*
 * Shows Hadith rows through an ArrayAdapter, each row carrying the hadith's name and date, with a
 * long press consumed and no action taken. Rows come from the items field, which setFilter
 * replaces with a copy of a new list before redrawing. The constructor also creates a
 * FirebaseClient for a fixed database url and sets up two analytics trackers the same way
 * HadithAdapter does.
 */
package app.daltaza.com.hadithoftheday;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter over Hadith rows. A click logs two analytics events and opens ViewImage.
 */
public class ListAdapter extends ArrayAdapter<Hadith> {

    Context context;
    LayoutInflater vi;
    ArrayList<Hadith> items;
    View RowView;
    ListView lv;
    final String Url = "https://YOUR-FIREBASE-PROJECT.firebaseio.com/";
    FirebaseClient fire;
    public static GoogleAnalytics analytics;
	public static Tracker tracker;

	Tracker mTracker;

    public ListAdapter(Context context, ArrayList<Hadith> items)

    {

        // super receives the same list, but getCount and getItem read the items field, so after
        // setFilter the displayed rows come from the copy instead.
        super(context, 0, items);

        this.context = context;
        this.items = items;
        fire=new FirebaseClient(context,Url,lv);
        analytics = GoogleAnalytics.getInstance(context);
        analytics.setLocalDispatchPeriod(300);

        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

		mTracker = analytics.newTracker(R.xml.app_tracker);
		mTracker.enableAdvertisingIdCollection(true);

        vi = (LayoutInflater) context

                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }



    @Override

    public View getView(final int position, View convertView, ViewGroup p) {
        // convertView is not reused; each call inflates a new row and a new holder.
        RowView = null;
        final Hadith hadith = items.get(position);
        holder holder = new holder();
        RowView = vi.inflate(R.layout.modellist, null);
        holder.name = (TextView) RowView.findViewById(R.id.textViewTitle);

        holder.date = (TextView) RowView.findViewById(R.id.textViewDate);
        holder.name.setText(hadith.getName());
        holder.date.setText(hadith.getDate());
        RowView.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("HOTD LISTCLICK Event",
                        hadith.getName(), hadith.getDate());
				MyApplication.getInstance().trackEvent("HADITH READ EVENT",
						hadith.getName(), hadith.getDate());

                Intent in=new Intent(context,ViewImage.class);
                in.putExtra("title",hadith.getName());
                in.putExtra("url",hadith.getUrl());
                // pos is the index in the current items list, which after setFilter is the
                // filtered list.
                in.putExtra("pos",position);
                context.startActivity(in);
            }
        });
        RowView .setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                 // Returning true consumes the long press, so the tap listener does not also fire.
                 return true;
            }
        });
        return RowView;
    }
    public void setFilter(List<Hadith> listItems) {

        // Copies listItems into a fresh list, so later changes to the caller's list do not affect
        // the rows.
        items = new ArrayList<>();
        items.addAll(listItems);




        notifyDataSetChanged();



    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Hadith getItem(int position) {
        return items.get(position);
    }

	public void filterContent(String query) {
		Toast.makeText(context, "Adapter", Toast.LENGTH_SHORT).show();
	}


    /**
     * Row views: name shows the title and date shows the date.
     */
    public class holder

    {

        TextView name;

        TextView date;
    }
}
