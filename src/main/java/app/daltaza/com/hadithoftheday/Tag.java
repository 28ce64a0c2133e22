package app.daltaza.com.hadithoftheday;

/**
 * A tag with its id, text and image url. The url starts empty, not null, so a tag whose url is
 * never set still reads as having none.
 */
public class Tag {
    int id;
    String text;
    String url = "";
    int position;

    public Tag(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
