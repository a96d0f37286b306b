/*
 * Adds a list of TerminalItemInstanceV30 entries to the shared terminal item. TerminalAirportV30
 * keeps these items in its items list.
 */
package com.veltenia.air.domain.response.V30;

import com.veltenia.air.domain.response.BaseTerminalItem;

import java.util.List;

public class TerminalItemV30 extends BaseTerminalItem {

    private List<TerminalItemInstanceV30> terminalInfoInstances;

    public List<TerminalItemInstanceV30> getTerminalInfoInstances() {
        return terminalInfoInstances;
    }

    public void setTerminalInfoInstances(List<TerminalItemInstanceV30> terminalInfoInstances) {
        this.terminalInfoInstances = terminalInfoInstances;
    }
}
