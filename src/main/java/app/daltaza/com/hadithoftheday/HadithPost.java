/*
 * Carries one post's title, date, image url, id, posting user, approval state, approver, schedule
 * time, comment and list position. The fields are public, so callers can read and write them
 * directly as well as through the getters and setters.
 */
package app.daltaza.com.hadithoftheday;

/**
 * Plain holder with public fields. Each constructor fills a different subset and leaves the rest
 * null, and position stays 0 until set. thumbUrl is filled only through setThumbUrl.
 */
public class HadithPost {
        public String title;
        public String date;
        public String url;
        public String thumbUrl;
        public String id;
        public String scheduled_at;
        public String user_id,approved,approved_by,comment;
        public int position;
    /**
     * Sets title, date, url, id, user_id and approved; scheduled_at and approved_by stay null.
     */
    public HadithPost(String title,String date,String url,String id,String user_id,String approved){
        this.title=title;
        this.url=url;
        this.date=date;
        this.id=id;
        this.user_id=user_id;
        this.approved=approved;
        comment=null;
    }

    /**
     * Argument order differs from the other constructors: id comes first, then title, url and
     * date.
     */
    public HadithPost(String id,String title,String url,String date,String approved_by){
        this.title=title;
        this.url=url;
        this.date=date;
        this.id=id;
        // This is the only constructor that sets approved_by; user_id, approved and scheduled_at
        // stay null here.
        this.approved_by=approved_by;
        comment=null;
    }
    /**
     * Same as the six-argument constructor, plus scheduled_at.
     */
    public HadithPost(String title,String date,String url,String id,String user_id,String approved,String scheduled){
        this.title=title;
        this.url=url;
        this.date=date;
        this.id=id;
        this.user_id=user_id;
        this.approved=approved;
        this.scheduled_at=scheduled;
        comment=null;
    }

    /**
     * The only constructor that takes a comment; every other one sets it to null, and setComment
     * can replace it later.
     */
    public HadithPost(String title,String date,String url,String id,String user_id,String approved,String scheduled,String comment){
        this.title=title;
        this.url=url;
        this.date=date;
        this.id=id;
        this.user_id=user_id;
        this.approved=approved;
        this.scheduled_at=scheduled;
        this.comment=comment;
    }

    public void setThumbUrl(String thumbUrl){
        this.thumbUrl=thumbUrl;
    }
    public String getThumbUrl(){
        return thumbUrl;
    }
    public String getScheduled_at(){
        return scheduled_at;
    }
    public String getDate(){
        return date;
    }
    public String getTitle(){
        return title;
    }
    public String getUrl(){
        return url;
    }
    public String getId(){
        return id;
    }
    /**
     * Returns the user_id field, although the getter's name is spelled differently.
     */
    public String getUserID(){
        return user_id;
    }
    public String getApproved(){
        return approved;
    }
    public String getApproved_by(){
        return approved_by;
    }

    public String getComment(){
        return comment;
    }
    public void setComment(String comment){
        this.comment=comment;
    }
    public void setPosition(int position){ this.position=position;}
    public int getPosition(){return this.position;}

}
