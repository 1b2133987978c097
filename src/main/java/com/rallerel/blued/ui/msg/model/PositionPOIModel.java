package com.rallerel.blued.ui.msg.model;

/** A place (name, address, city, coordinates) under the name the feed and chat screens use. */
public class PositionPOIModel extends com.bramevo.android.module.shortvideo.model.PositionPOIModel {
}
