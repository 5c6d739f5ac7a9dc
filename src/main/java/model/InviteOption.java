/*
 * Adds no state or behaviour to HomeMenuItem; only the type differs, so invite lists can be typed
 * separately.
 */
package model;

import menu.HomeMenuItem;

/**
 * One share target of the invite screen: like a home tile, an icon drawable id and a label string
 * id, the label also being the key the screen switches on.
 */
public class InviteOption extends HomeMenuItem {

    public InviteOption(int icon, int name) {
        super(icon, name);
    }
}
