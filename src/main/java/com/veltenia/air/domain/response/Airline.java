/*
 * Plain holder: each setter stores its argument unchecked, and each getter returns it, which is
 * null until set.
 */
package com.veltenia.air.domain.response;

/**
 * An airline: its name and code.
 */
public class Airline {

    private String name;

    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
