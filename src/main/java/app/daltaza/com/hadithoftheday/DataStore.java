/*
 * A process-wide singleton that holds the post and tag lists and derives views from them. These
 * are the first seven posts, five random posts, five random tags that have image urls, and tag
 * id-to-text and id-to-url maps. The setters and getters store and return the list objects
 * themselves, so every caller shares them.
 */
package app.daltaza.com.hadithoftheday;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DataStore {

    /**
     * Created eagerly when the class loads.
     */
    private static final DataStore ourInstance = new DataStore();
    ArrayList<HadithPost> ahadith = new ArrayList<>();
    ArrayList<Tag> tags = new ArrayList<>();
    String dataFetchUrl="http://hadith-server.example/getData";
    public static DataStore getInstance() {
        return ourInstance;
    }

    public String getDataFetchUrl() {
        return dataFetchUrl;
    }

    public void setAhadith(ArrayList<HadithPost> ahadith) {
        this.ahadith = ahadith;
    }

    public ArrayList<HadithPost> getAhadith() {
        return ahadith;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public List<HadithPost> getLatestAhadith(){
        // Returns a view backed by ahadith, not a copy, and throws IndexOutOfBoundsException with
        // fewer than seven posts.
        return ahadith.subList(0,7);
    }

    public HashMap<Integer, String> getTagMap(){
        HashMap<Integer, String> map = new HashMap<>();
        Tag t1;
        for (int i=0;i<tags.size();i++) {
            t1 = tags.get(i);
            // Each tag is copied before its id and text go into the map; a repeated id keeps the
            // last tag's value.
            Tag t = new Tag(t1.getId(),t1.getText());
            t.setUrl(t1.getUrl());
            map.put(t.getId(),t.getText());
        }
        return map;
    }

    public HashMap<Integer, String> getTagImageMap(){
        HashMap<Integer, String> imageMap = new HashMap<>();
        Tag t1;
        for (int i=0;i<tags.size();i++) {
            t1 = tags.get(i);
            Tag t = new Tag(t1.getId(),t1.getText());
            t.setUrl(t1.getUrl());
            imageMap.put(t.getId(),t.getUrl());
        }
        return imageMap;
    }

    public List<HadithPost> getAhadithGridList(){
        // The list is shuffled as a copy so the stored order stays intact; at least five posts are
        // needed.
        ArrayList<HadithPost> hadiths =new ArrayList<>(ahadith);
        Collections.shuffle(hadiths);
        return hadiths.subList(0,5);
    }

    public List<Tag> getTagsGridList(){
        ArrayList<Tag> t= new ArrayList<>();
        for (Tag tt:tags){
            // Only tags whose url is longer than five characters qualify, and at least five must
            // qualify for subList.
            if (tt.getUrl().length()>5){
                t.add(tt);
            }
        }

        Collections.shuffle(t);
        return t.subList(0,5);
    }

    /**
     * Returns the stored position of the first post whose id matches ignoring case. It returns 0
     * when none matches, the same value as a match at position 0.
     */
    public int getPositionById(String id){
        int i=0;
        for (HadithPost h:ahadith){
            if (h.getId().equalsIgnoreCase(id)){
                i=h.getPosition();
                break;
            }
        }
        return i;
    }
}
