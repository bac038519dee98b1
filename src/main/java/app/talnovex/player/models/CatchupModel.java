/*
 * Plain holder that pairs a name with a list of guide events; it has no JSON mapping, and both
 * fields stay null until set.
 */
package app.talnovex.player.models;

import java.util.List;

public class CatchupModel {

    private List<EPGEvent> epgEvents;
     private String name;

    public List<EPGEvent> getEpgEvents() {
        return epgEvents;
    }

    public String getName() {
        return name;
    }

    public void setEpgEvents(List<EPGEvent> epgEvents) {
        this.epgEvents = epgEvents;
    }

    public void setName(String name) {
        this.name = name;
    }
}
