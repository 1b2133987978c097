/* Stand-in for the Pili (Qiniu) player SDK: player event callback. */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
