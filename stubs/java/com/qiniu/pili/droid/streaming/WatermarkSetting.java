/* Stand-in for the Qiniu Pili streaming SDK: watermark settings (no fields are read here). */
package com.qiniu.pili.droid.streaming;

public class WatermarkSetting {
}
