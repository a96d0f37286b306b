/*
 * Terminal data response that wraps one TerminalAirportV30. Through LastModifiedSupport it also
 * carries a last-modified token that other code reads and writes.
 */
package com.veltenia.air.domain.response.V30;

import com.veltenia.network.LastModifiedSupport;

public class TerminalResponseV30 implements LastModifiedSupport {

    private TerminalAirportV30 terminalAirport;

    public void setTerminalAirport(TerminalAirportV30 terminalAirport) {
        this.terminalAirport = terminalAirport;
    }

    public TerminalAirportV30 getTerminalAirport() {
        return terminalAirport;
    }

    /**
     * Touched only by the two LastModifiedSupport methods below; null until set.
     */
    private String lastModifiedToken;

    @Override
    public String getLastModifiedToken() {
        return lastModifiedToken;
    }

    @Override
    public void setLastModifiedToken(String lastModifiedToken) {
        this.lastModifiedToken = lastModifiedToken;
    }
}
