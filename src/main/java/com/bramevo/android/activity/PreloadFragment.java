package com.bramevo.android.activity;

/** The shared module's name for the kept-view tab page; see the similarity PreloadFragment. */
public abstract class PreloadFragment extends com.bramevo.android.similarity.activity.PreloadFragment {
}
