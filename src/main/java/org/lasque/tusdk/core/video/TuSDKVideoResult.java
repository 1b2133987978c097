/*
 * Carries a finished recording's result: its output file or album record, plus a duration.
 */
package org.lasque.tusdk.core.video;

import java.io.File;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

public class TuSDKVideoResult {
	public File videoPath;
	public int duration;
	public ImageSqlInfo videoSqlInfo;
}
