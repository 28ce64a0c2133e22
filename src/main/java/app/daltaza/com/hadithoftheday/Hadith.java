package app.daltaza.com.hadithoftheday;

/**
 * An entry of the Firebase list: its name, image url and date. Two entries with the same three
 * values are equal.
 */
public class Hadith {
    String name;
    String url;
    String date;

    public Hadith() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Hadith)) {
            return false;
        }
        Hadith h = (Hadith) o;
        return String.valueOf(name).equals(String.valueOf(h.name))
                && String.valueOf(url).equals(String.valueOf(h.url))
                && String.valueOf(date).equals(String.valueOf(h.date));
    }

    @Override
    public int hashCode() {
        return (name + "|" + url + "|" + date).hashCode();
    }
}
