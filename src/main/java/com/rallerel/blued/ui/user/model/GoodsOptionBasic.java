package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

/** A VIP goods option offered for purchase: its id and the VIP grade it gives (1 VIP, 2 SVIP). */
public class GoodsOptionBasic implements Serializable {
    public int id;
    public int vip_grade;
}
