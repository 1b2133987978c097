package com.rallerel.blued.tinker.model;

import java.io.Serializable;

/**
 * One patch the server offers for this version: where to download it.
 */
public class TinkerModel implements Serializable {
    public String tinker_url;
}
