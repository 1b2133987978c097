package com.rallerel.blued.ui.tag_show;

/** The tag page's users tab: the users carrying the tag whose id comes under TAGSTR. */
public class TagUserFragment extends UserTagCombineFragment {
    public static final String TAGSTR = ARG_TAG_ID;
}
