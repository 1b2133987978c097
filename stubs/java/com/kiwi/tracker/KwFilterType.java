/* Stand-in for the Kiwi face-tracking SDK: face distortion kinds. */
package com.kiwi.tracker;

public enum KwFilterType {
    NO_DISTORTION, DISTORTION_ET, DISTORTION_PEAR_FACE, DISTORTION_SLIM_FACE, DISTORTION_SQUARE_FACE
}
