package com.bramevo.android.similarity.download.model;

import java.io.Serializable;

/**
 * A file to download, as the update and patch answers describe it.
 */
public class DownloadBaseInfo implements Serializable {
    public String download_url = "";
    public String name = "";
    public String md5 = "";
    public String version;
    public String version_code;
    public String type;
    public String title;
    public String description;
    /** How many times a day the optional update dialog may show. */
    public int times;
}
