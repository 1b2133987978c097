/*
 * Per-type switches that must be 1 for beh or dyn records to be kept; ver goes out with each
 * upload.
 */
package com.rallerel.blued.dataCollect.model;

import java.io.Serializable;

public class CollectConfigSubEntry implements Serializable {
    public int dyn = 0;
    public int beh = 0;
    public String ver;
}
