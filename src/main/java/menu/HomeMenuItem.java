/*
 * Immutable pair of resource ids: both are set only in the constructor and read through getters.
 */
package menu;

/**
 * One tile of the home grid: an icon drawable id and a title string id.
 */
public class HomeMenuItem {

    private int icon;
    private int name;

    public HomeMenuItem(int icon, int name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public int getName() {
        return name;
    }
}
