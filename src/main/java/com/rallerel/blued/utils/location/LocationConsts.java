/*
 * Marker interface for the location package that declares no constants or methods.
 */
package com.rallerel.blued.utils.location;

public interface LocationConsts {
}
