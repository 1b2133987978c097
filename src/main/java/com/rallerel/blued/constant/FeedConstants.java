package com.rallerel.blued.constant;

/** Feed list constants: the row layouts a feed list uses (see FeedListAdapter.getItemViewType, 0..8). */
public class FeedConstants {
    /** One picture 0, two/four 1, several 2, video 3, link card 4, ad picture 5, live row 6, viewpoint 7, vote 8. */
    public static final int FEED_TYPE_COUNT = 9;
}
