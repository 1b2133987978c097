package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

/**
 * A country entry of the CountryCode assets.
 */
public class Country implements Serializable {
    public String name;
    public String abbr;
}
