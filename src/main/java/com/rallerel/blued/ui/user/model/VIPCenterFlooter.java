/*
 * Holds one banner footer entry: an image URL, an exposure URL and a jump URL.
 */
package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

public class VIPCenterFlooter implements Serializable {
    public String img_url;
    public String expose_url;
    public String jump_url;
}
