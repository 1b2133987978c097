/*
 * Describes one entry of the svip or vip banner lists, with an id, a show flag, a name and an
 * icon.
 */
package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

public class VIPCenterVip implements Serializable {
    public int pid;
    public int show;                //1-显示
    public String name;
    public String icon;             //图片url
}
