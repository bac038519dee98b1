/*
 * Defines three enum constants, live, vod and series, in that order.
 */
package app.talnovex.player.apps;

public enum CategoryType {
    live,vod,series
}
