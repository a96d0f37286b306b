/*
 * Describes one airport's terminal data: the airport string, its terminals with their floors, the
 * terminal items and the menu content. Each part is a separate list with its own setter, so any of
 * them stays null until it is set.
 */
package com.veltenia.air.domain.response.V30;

import com.veltenia.air.domain.response.TerminalMenuContent;

import java.util.List;

public class TerminalAirportV30 {

    private String airport;

    private List<TerminalTerminalV30> terminals;

    private List<TerminalItemV30> items;

    private List<TerminalMenuContent> menuContent;

    public List<TerminalTerminalV30> getTerminals() {
        return terminals;
    }

    public void setTerminals(List<TerminalTerminalV30> terminals) {
        this.terminals = terminals;
    }

    public List<TerminalItemV30> getItems() {
        return items;
    }

    public void setItems(List<TerminalItemV30> items) {
        this.items = items;
    }

    public List<TerminalMenuContent> getMenuContent() {
        return menuContent;
    }

    public void setMenuContent(List<TerminalMenuContent> menuContent) {
        this.menuContent = menuContent;
    }

    public String getAirport() {
        return airport;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }
}
