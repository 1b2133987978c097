/* Stand-in for the Qiniu Pili streaming SDK: stream encoding profile (no fields are read here). */
package com.qiniu.pili.droid.streaming;

public class StreamingProfile {
}
