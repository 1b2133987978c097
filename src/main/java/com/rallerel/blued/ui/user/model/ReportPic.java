package com.rallerel.blued.ui.user.model;

/** A picture uploaded with a report: where the server keeps it. */
public class ReportPic {
    public String url;
}
