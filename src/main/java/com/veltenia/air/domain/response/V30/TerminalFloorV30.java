/*
 * Describes one floor of a terminal: the URL of its map, an identifier, a display label and the
 * label of the terminal it belongs to. TerminalTerminalV30 groups these floors by terminal.
 */
package com.veltenia.air.domain.response.V30;

public class TerminalFloorV30 {

    private String mapUrl;

    private String floorId;

    private String floorLabel;

    private String terminalLabel;

    public String getTerminalLabel() {
        return terminalLabel;
    }

    public void setTerminalLabel(String terminalLabel) {
        this.terminalLabel = terminalLabel;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorLabel() {
        return floorLabel;
    }

    public void setFloorLabel(String floorLabel) {
        this.floorLabel = floorLabel;
    }
}
