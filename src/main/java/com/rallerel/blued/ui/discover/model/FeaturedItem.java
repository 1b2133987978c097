/*
 * A featured entry holding an integer type, whose known values are FEED (1) and VIEWPOINT (2),
 * together with a list of feed items and a list of viewpoint items.
 */
package com.rallerel.blued.ui.discover.model;

import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;

import java.util.List;

public class FeaturedItem {
    public List<BluedIngSelfFeed> feed;
    public int type;
    public List<BluedViewPoint> viewpoint;

    public interface FEATURED_DATATYPE {
        public static final int FEED = 1;
        public static final int VIEWPOINT = 2;
    }
}
