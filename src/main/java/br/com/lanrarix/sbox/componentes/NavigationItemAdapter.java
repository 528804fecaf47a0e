/*
 * Holds one navigation drawer entry in public fields; the shorter constructors chain to the full
 * one, which sets counter and iconSelected to 0 and isHeader to false, and no constructor sets
 * visible, so it starts false.
 */
package br.com.lanrarix.sbox.componentes;

public class NavigationItemAdapter {

    public String title;
    public int icon;
    public boolean isHeader;
    public int counter;
    public boolean visible;
    public int iconSelected;


    public NavigationItemAdapter(String title, int icon, boolean isHeader, int counter, int iconSelected) {
        this.title = title;
        this.icon = icon;
        this.isHeader = isHeader;
        this.counter = counter;
        this.iconSelected = iconSelected;
    }

    public NavigationItemAdapter(String title, int icon, boolean isHeader) {
        this(title, icon, isHeader, 0, 0);
    }

    public NavigationItemAdapter(String title, int icon) {
        this(title, icon, false);
    }

}
