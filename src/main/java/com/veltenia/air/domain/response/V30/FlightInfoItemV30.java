/*
 * Extends the shared flight item with two more string fields, a terminal map URL and a status map
 * URL, which callers read and write through plain getters and setters.
 */
package com.veltenia.air.domain.response.V30;

import com.veltenia.air.domain.response.FlightInfoItemV12;

public class FlightInfoItemV30 extends FlightInfoItemV12 {

    private String terminalMapUrl;

    private String statusMapUrl;

    public String getTerminalMapUrl() {
        return terminalMapUrl;
    }

    public void setTerminalMapUrl(String terminalMapUrl) {
        this.terminalMapUrl = terminalMapUrl;
    }

    public String getStatusMapUrl() {
        return statusMapUrl;
    }

    public void setStatusMapUrl(String statusMapUrl) {
        this.statusMapUrl = statusMapUrl;
    }
}
