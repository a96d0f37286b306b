package com.veltenia.air.domain.response;

import com.veltenia.network.LastModifiedSupport;

import java.util.List;

/**
 * The locations known to the backend, with the reply's Last-Modified value as token. A reply to a
 * request whose If-Modified-Since matches is not parsed, so the call returns null then.
 */
public class LocationResponse implements LastModifiedSupport {

    private List<Location> locations;

    private String lastModifiedToken;

    public List<Location> getLocations() {
        return locations;
    }

    @Override
    public String getLastModifiedToken() {
        return lastModifiedToken;
    }

    @Override
    public void setLastModifiedToken(String lastModifiedToken) {
        this.lastModifiedToken = lastModifiedToken;
    }
}
