/*
 * Holds the settings the editor constructor validates before applying: the source path, an
 * optional cut range in seconds with min and max duration limits, where -1 means no limit, and
 * album saving.
 */
package org.lasque.tusdk.video.editor;

/**
 * 动态视频编辑器参数配置项目
 *
 */
public class TuSDKMovieEditorOptions
{
	/**
	 * 默认设置
	 * @return
	 */
	public static TuSDKMovieEditorOptions defaultOptions()
	{
		return new TuSDKMovieEditorOptions();
	}

	/**
	 * 影片路径
	 */
	public String moviePath;

	/**
	 * 裁剪时间范围
	 */
	public TuSDKTimeRange cutTimeRange;

	/**
	 *最短剪切时间(秒),默认：-1不限制
	 */
	public int minCutDuration = -1;

	/**
	 * 最长剪切时间 (秒),默认：-1不限制
	 */
	public int maxCutDuration = -1;

	/**
	 * 保存到系统相册（默认：true）
	 */
	public Boolean saveToAlbum = true;
	/**
	 * 保存相册名称
	 */
	public String saveToAlbumName;
}
