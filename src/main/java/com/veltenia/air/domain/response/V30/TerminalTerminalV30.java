/*
 * Groups floors under one terminal label; the floors can be replaced as a whole list or added one
 * at a time.
 */
package com.veltenia.air.domain.response.V30;

import java.util.ArrayList;
import java.util.List;

public class TerminalTerminalV30 {

    private List<TerminalFloorV30> floors;

    private String terminalLabel;

    /**
     * The list is created on the first add, so floors stays null until a floor is added or set.
     * After setFloors, added floors go into the list that was passed in.
     */
    public void addFloor(TerminalFloorV30 floor) {
        if (floors == null) {
            floors = new ArrayList<>();
        }

        floors.add(floor);
    }

    public void setFloors(List<TerminalFloorV30> floors) {
        this.floors = floors;
    }

    public List<TerminalFloorV30> getFloors() {
        return floors;
    }

    public void setTerminalLabel(String terminalLabel) {
        this.terminalLabel = terminalLabel;
    }

    public String getTerminalLabel() {
        return terminalLabel;
    }
}
