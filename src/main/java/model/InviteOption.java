package model;

/**
 * One share target of the invite screen: the drawable of its icon and the string resource of its
 * label, which is also the key the screen switches on.
 */
public class InviteOption {

    private int icon;
    private int name;

    public InviteOption(int icon, int name) {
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
