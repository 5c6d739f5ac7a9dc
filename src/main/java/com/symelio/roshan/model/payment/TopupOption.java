/*
 * All values are fixed at construction and read through getters. name is a string resource id to
 * pass to getString, not the text itself.
 */
package com.symelio.roshan.model.payment;

/**
 * One balance top-up method: its id (the key the top-up screen switches on), the string resource
 * of its name, the url it opens (may be null) and an icon resource (0 = none).
 */
public class TopupOption {

    private String id;
    private int name;
    private String url;
    private int icon;

    public TopupOption(String id, int name, String url, int icon) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
