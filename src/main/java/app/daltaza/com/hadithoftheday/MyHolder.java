package app.daltaza.com.hadithoftheday;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Row of Adapter, inflated from modellist: the entry's title and date.
 */
public class MyHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView date;

    public MyHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.textViewTitle);
        date = (TextView) itemView.findViewById(R.id.textViewDate);
    }
}
