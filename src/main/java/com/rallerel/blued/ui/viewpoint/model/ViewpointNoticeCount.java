/*
 * Holds three separate counters: voted, liked and general notifications.
 */
package com.rallerel.blued.ui.viewpoint.model;

public class ViewpointNoticeCount {
    public int voted;
    public int liked;
    public int notification;
}
