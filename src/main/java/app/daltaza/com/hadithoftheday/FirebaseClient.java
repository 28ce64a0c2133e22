/*
 * Connects a Firebase realtime database node to a ListView. refreshData and refreshLatestData
 * register child listeners on the legacy Firebase client. Each event rebuilds ahadith or
 * ahadithSub from the event snapshot's children, reverses it and sets a new ListAdapter on lv.
 * saveOnline pushes a new entry under a "hadith" child. The filter and reset methods rebuild the
 * ListView from these two lists, which hold data only after a matching listener has fired.
 */
package app.daltaza.com.hadithoftheday;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.Toast;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;

public class FirebaseClient {
    final String Url = "https://YOUR_FIREBASE_PROJECT.firebaseio.com/hadith";
    ArrayList<Hadith> ahadith;
    ArrayList<Hadith> ahadithSub;
    ArrayList<Hadith> sub;
    RecyclerView rv;
    Context c;
    String db_url;
    Firebase fire;
    DatabaseReference firedb;
    ListView lv;
    Adapter adap;

    public FirebaseClient(Context c, String db_url, ListView lv) {
        this.c = c;
        this.db_url = db_url;
        this. lv=lv;
        // The Android context must be set before the Firebase object below is created.
        Firebase.setAndroidContext(c);
        this.fire = new Firebase(db_url);
        this.firedb = FirebaseDatabase.getInstance().getReference("hadith");
        // keepSynced keeps this node cached locally and synced even when no listener is attached.
        this.firedb.keepSynced(true);
        ahadith = new ArrayList<>();
        ahadithSub= new ArrayList<>();
    }

    void saveOnline(String name,String url, String date){
        Hadith i = new Hadith();
        i.setDate(date);
        i.setName(name);
        i.setUrl(url);
        // push() generates a time-ordered key, so entries sort by creation time.
        fire.child("hadith").push().setValue(i);
    }

    /**
     * Rebuilds ahadith from the given snapshot's children and shows the result. The listeners pass
     * one child's snapshot, so these are that child's nested children.
     */
    private void getUpdates(DataSnapshot ds){
        ahadith.clear();
        for (DataSnapshot d : ds.getChildren()) {
            Hadith h = new Hadith();
            h.setName(d.getValue(Hadith.class).getName());
            h.setUrl(d.getValue(Hadith.class).getUrl());
            h.setDate(d.getValue(Hadith.class).getDate());
            // The duplicate check uses Hadith.equals.
            if (!ahadith.contains(h)){
                ahadith.add(h);
            }
        }

        if (ahadith.size()>0){
            // Children arrive in key order, so reversing them puts the most recently pushed first.
            Collections.reverse(ahadith);
            ListAdapter adp = new ListAdapter(c,ahadith);
            lv.setAdapter(adp);
        }else{
            // With no entries, a toast is shown and the ListView keeps its adapter.
            Toast.makeText(c,"No Data", Toast.LENGTH_SHORT).show();
        }
    }

    public void resetList(){
        ListAdapter adp;
        adp= new ListAdapter(c,ahadith);
        lv.setAdapter(adp);
    }

    public void resetSublist(){
        ListAdapter ad;
        sub= new ArrayList<>();
        // This needs at least seven entries in ahadithSub, whereas fetchlatestdata clamps with
        // Math.min.
        for (Hadith h:ahadithSub.subList(0,7)){
            sub.add(h);
        }
        ad= new ListAdapter(c,sub);
        lv.setAdapter(ad);
    }

    void refreshData(){
        // Each call registers one more listener on the same node, and none is removed here.
        fire.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                getUpdates(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                getUpdates(dataSnapshot);
            }

            // Removals are ignored here but trigger a rebuild in refreshLatestData.
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    /**
     * Searches all of ahadithSub, not only the seven shown; str should already be lowercase
     * because only names are lowercased.
     */
    void setLatestFilter(String str){
        ArrayList<Hadith> newlist = new ArrayList<>();
        for (Hadith h: ahadithSub){
            if (h.getName().toLowerCase().contains(str)){
                newlist.add(h);
            }
        }
        lv.setAdapter(new ListAdapter(c,newlist));
    }

    /**
     * Same as setLatestFilter but over ahadith.
     */
    void setFilter(String str){
        ArrayList<Hadith> newlist = new ArrayList<>();
        for (Hadith h: ahadith){
            if (h.getName().toLowerCase().contains(str)){
                newlist.add(h);
            }
        }
        lv.setAdapter(new ListAdapter(c,newlist));
    }

    void refreshLatestData(){
        fire.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                fetchlatestdata(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                fetchlatestdata(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                fetchlatestdata(dataSnapshot);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    /**
     * Fills ahadithSub and shows its first 7 entries, or as many as there are, after reversal.
     * With none the list is left as it was.
     */
    public void fetchlatestdata(DataSnapshot ds){
        ahadithSub.clear();
        for (DataSnapshot d : ds.getChildren()) {
            Hadith h = new Hadith();
            h.setName(d.getValue(Hadith.class).getName());
            h.setUrl(d.getValue(Hadith.class).getUrl());
            h.setDate(d.getValue(Hadith.class).getDate());
            if (!ahadithSub.contains(h)){
                ahadithSub.add(h);
            }
        }
        if (ahadithSub.size()>0){
            Collections.reverse(ahadithSub);
            sub= new ArrayList<>();
            // Math.min handles short lists: with three entries this takes subList(0,3).
            for (Hadith h: ahadithSub.subList(0,Math.min(7,ahadithSub.size()))){
                sub.add(h);
            }
            ListAdapter ad = new ListAdapter(c,sub);
            lv.setAdapter(ad);
        }
    }

    /**
     * Throws IndexOutOfBoundsException if index is outside ahadith.
     */
    public Hadith getHadithatPosition(int index){
        return ahadith.get(index);
    }
}
