package com.rallerel.blued.log.model;

/** A statistics point of a service (e.g. live_prepare) with its event number. */
public class InstantLogBody {
    public String service;
    public int event;
}
