/*
 * Pairs a list of FeaturedItem selections with a list of SpecialZone zones.
 */
package com.rallerel.blued.ui.discover.model;

import java.util.List;

public class ZoneAndFeaturedParseJson {
    public List<FeaturedItem> selections;
    public List<SpecialZone> zones;
}
