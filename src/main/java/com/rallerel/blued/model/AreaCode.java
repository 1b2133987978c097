package com.rallerel.blued.model;

import java.io.Serializable;

/**
 * A phone area code entry of the AreaCode assets: country name, ISO abbreviation and dial code.
 */
public class AreaCode implements Serializable {
    private String name;
    private String abbr;
    private String code;

    public String getName() {
        return name;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getCode() {
        return code;
    }
}
