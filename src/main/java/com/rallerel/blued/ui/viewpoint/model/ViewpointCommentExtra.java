/*
 * Extra block of a comment list response holding the hot comments; the detail presenter treats
 * hasmore 1 as more hot comments existing.
 */
package com.rallerel.blued.ui.viewpoint.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

import java.util.List;

public class ViewpointCommentExtra extends BluedEntityBaseExtra {
    public class _hot {
        public int hasmore;
        public List<ViewPointComment> data;
    }

    public _hot hot;
}
