/*
 * Holds one side-menu entry: its label, a position number, an icon resource id and a background
 * resource id. MenuListAdapter reads the label, icon and background when drawing rows.
 */
package app.talnovex.player.activity.home;

public class SideMenu {
    private String menu;
    private int position, resId, backgroundId;

    public SideMenu(String menu, int position, int resId, int backgroundId) {
        this.menu = menu;
        this.position = position;
        this.resId = resId;
        this.backgroundId = backgroundId;
    }

    public int getBackgroundId() {return backgroundId;}

    public String getName() {
        return menu;
    }

    public int getPosition() {
        return position;
    }

    public int getResId() {return resId;}

}
