/*
 * Serializable record describing a downloadable item by URL, name, md5, version, type and
 * description; the first three default to empty strings.
 */
package com.rallerel.blued.version.update.model;

import java.io.Serializable;

public class DownloadBaseInfo implements Serializable {

    private static final long serialVersionUID=1L;

    public String download_url="";
    public String name="";
    public String md5="";
    public String version;
    public String type;
    public String description;
}
