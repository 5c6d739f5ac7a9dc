/*
 * Plain data holder for one rate row. Gson fills its fields reflectively, so it has no setters.
 */
package app.model;

/**
 * One row of a rate list (Gson model of the "rates" entries of a rate group): a destination name
 * and its rate text.
 */
public class ListItem {

    private String name;
    private String rate;

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }
}
