/*
 * Server-sent collect settings: launch gates all collection and uploads, threshold sets the upload
 * size, and sub holds per-type switches.
 */
package com.rallerel.blued.dataCollect.model;

import java.io.Serializable;

public class CollectConfigEntry implements Serializable {
    public int is_open_webp = 0;
    public int launch;
    public int threshold; //单位kb
    public int timeout;
    public int timeup;
    public CollectConfigSubEntry sub;
}
