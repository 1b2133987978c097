/*
 * Empty marker annotation kept only in source; the compiler discards it.
 */
package com.rallerel.blued.ui.discover.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DiscoveryTabDef {
}
