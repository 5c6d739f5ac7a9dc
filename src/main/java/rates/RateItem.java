/*
 * Has no constructor arguments or setters, so its fields are filled by whatever builds it.
 * getRates returns the list itself, not a copy.
 */
package rates;

import java.util.ArrayList;

import app.model.ListItem;

/**
 * One rate group (reply of ServiceFetchRates): its name and the rates listed under it.
 */
public class RateItem {

    private String name;
    private ArrayList<ListItem> rates;

    public String getName() {
        return name;
    }

    public ArrayList<ListItem> getRates() {
        return rates;
    }
}
