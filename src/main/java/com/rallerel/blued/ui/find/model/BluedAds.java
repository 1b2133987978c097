/*
 * Public-field data holder with no behavior; callers read and write every field directly.
 */
package com.rallerel.blued.ui.find.model;

public class BluedAds {
	public int aid;
	public int has_close;
    public String image;
    public int locked_until;
    public String url;
}
