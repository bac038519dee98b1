package app.talnovex.player.models;

/**
 * One entry of the settings list: its title and the drawable resource of its icon.
 */
public class SettingModel {

    public String title;
    public int icon;

    public SettingModel(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
