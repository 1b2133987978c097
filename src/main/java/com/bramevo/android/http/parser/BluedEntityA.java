package com.bramevo.android.http.parser;

/**
 * The usual API envelope: {"code":..,"message":..,"data":[..],"extra":{"total":..,"hasmore":..}}.
 */
public class BluedEntityA<T> extends BluedEntity<T, BluedEntityBaseExtra> {
}
