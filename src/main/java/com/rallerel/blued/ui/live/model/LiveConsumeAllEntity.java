package com.rallerel.blued.ui.live.model;

import com.bramevo.android.http.parser.BluedEntityA;

/** The host's all-time ranking (GET /live/stars/{uid}/consumes). */
public class LiveConsumeAllEntity<T> extends BluedEntityA<T> {
}
