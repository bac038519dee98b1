/*
 * Defines four enum constants: seekBar, play, features and episodes.
 */
package app.talnovex.player.apps;

public enum FocusStatus {
    seekBar,play,features,episodes
}
