/*
 * Holds three public strings for one zone: name, pic and url.
 */
package com.rallerel.blued.ui.discover.model;

public class SpecialZone {
    public String name;
    public String pic;
    public String url;
}
