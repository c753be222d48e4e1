/*
 * A plain pair of a menu row's text and a drawable resource id.
 */
package desktop.Entity;

/**
 * One row of a desktop menu: its text and its icon drawable.
 */
public class MenuItem {
    public String label;
    public int icon;
}
