/*
 * Mutable holder built empty and filled through setters; any field never set stays null, or 0 for
 * created, so callers must allow for a missing url or title.
 */
package model;

/**
 * One news or special-offer entry: fetched from the server (ServiceFetchNewsList,
 * ServiceFetchSpecialOffers) or read from the locally stored broadcasts. created is in seconds.
 */
public class NewsItem {

    private String title;
    private String description;
    private String url;
    /**
     * Kept as a double, so a fractional value such as 1.5 keeps its half second.
     */
    private double created;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreated(double created) {
        this.created = created;
    }
}
