package com.rallerel.blued.emoticon.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A package of emoticons shown together in the panel: its tab on the tool bar (name, icon text) and
 * its emoticons, laid out row x line keys a page; with isShowDelBtn the last key of each page deletes.
 */
public class EmoticonPackageModel implements Serializable {
    public String id;
    public String name;
    /** What the package's tab on the tool bar shows. */
    public String icon;
    public int row = 3;
    public int line = 7;
    public boolean isShowDelBtn = true;
    public List<EmoticonModel> emoticons = new ArrayList<>();

    /** Emoticons that fit a page (one key less when the page ends with the delete key). */
    public int perPage() {
        return Math.max(1, row * line - (isShowDelBtn ? 1 : 0));
    }

    /** How many pages the package takes (at least one). */
    public int pageCount() {
        int n = emoticons == null ? 0 : emoticons.size();
        return Math.max(1, (n + perPage() - 1) / perPage());
    }

    /**
     * The keys of one page: its emoticons, empty cells up to the page's end and, with isShowDelBtn,
     * the delete key as the last one.
     */
    public List<EmoticonModel> page(int index) {
        List<EmoticonModel> keys = new ArrayList<>();
        int n = emoticons == null ? 0 : emoticons.size();
        int from = Math.min(n, index * perPage());
        int to = Math.min(n, from + perPage());
        keys.addAll(emoticons.subList(from, to));
        while (keys.size() < perPage()) {
            keys.add(new EmoticonModel(EmoticonModel.TYPE_BLANK, ""));
        }
        if (isShowDelBtn) {
            keys.add(new EmoticonModel(EmoticonModel.TYPE_DELETE, ""));
        }
        return keys;
    }
}
