package com.rallerel.blued.ui.circle.model;

/** Circle screen constants. */
public class CircleConstants {
    /** The page a circle list is shown on. */
    public enum CIRCLE_FROM_PAGE {
        RECOMMEND_CIRCLE
    }
}
