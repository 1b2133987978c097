/*
 * Plain data holder with a single integer app_store field.
 */
package com.rallerel.blued.ui.discover.model;

public class AppStore {
    public int app_store;
}
