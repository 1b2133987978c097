package com.rallerel.blued.ui.live.model;

import com.bramevo.android.http.parser.BluedEntityA;

/** The ranking of the current live (GET /live/stars/{uid}/consumes/{lid}). */
public class LiveConsumeEntity<T> extends BluedEntityA<T> {
}
