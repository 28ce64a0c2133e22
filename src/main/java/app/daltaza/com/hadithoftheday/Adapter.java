/*
 * Feeds a RecyclerView from a list of Hadith objects: each row shows the entry's name and date,
 * and a tap starts ViewImage for that entry. setFilter replaces the backing list with a fresh copy
 * of the given list, while filterContent removes non-matching entries from the current list in
 * place.
 */
package app.daltaza.com.hadithoftheday;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Binds Hadith entries to rows inflated from modellist. Tapping a row opens ViewImage with that
 * entry's title and url.
 */
public class Adapter extends RecyclerView.Adapter<MyHolder>{
    Context c;
    ArrayList<Hadith> ahadith;
    View itemView;

    public Adapter(Context c, ArrayList<Hadith> ahadith) {
        this.c = c;
        this.ahadith = ahadith;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //layout initialization
        itemView=null;
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the row's layout params resolve against it.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.modellist,parent,false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        //binding the data
        holder.title.setText(ahadith.get(position).getName());
        holder.date.setText(ahadith.get(position).getDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's url is shown in a short toast before the activity starts.
                Toast.makeText(c,ahadith.get(position).getUrl(),Toast.LENGTH_SHORT).show();
                Intent i = new Intent(c,ViewImage.class);
                // Extras are keyed "title" and "url".
                i.putExtra("title",ahadith.get(position).getName());
                i.putExtra("url",ahadith.get(position).getUrl());
                c.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ahadith.size();
    }

    public void setFilter(List<Hadith> list){
        // Copying into a new list means later removals by filterContent never touch the caller's
        // list.
        ahadith = new ArrayList<>();
        ahadith.addAll(list);
        notifyDataSetChanged();
    }

    public void filterContent(String query){
        Iterator<Hadith> iterator = ahadith.iterator();
        while (iterator.hasNext()){
            Hadith h = iterator.next();
            // The match is case-sensitive, and an empty query is contained in every name, so
            // nothing is removed.
            if (!h.getName().contains(query)){
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop; before any setFilter call this shrinks the very list passed to the
                // constructor.
                iterator.remove();
                notifyDataSetChanged();
            }
        }
    }
}
