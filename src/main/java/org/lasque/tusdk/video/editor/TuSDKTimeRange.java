package org.lasque.tusdk.video.editor;

/**
 * 影片剪切时间范围（秒）
 *
 */
public class TuSDKTimeRange
{
	/**
	 * 设定起始、结束时间点（秒）
	 */
	public long start;
	public long end;
	
	/**
	 * 创建剪切范围时间
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public static TuSDKTimeRange makeRange(long start, long end)
	{	
		TuSDKTimeRange timeRange = new TuSDKTimeRange();
		
		timeRange.start = start;
		timeRange.end = end;
		
		return timeRange;
	}

	/**
	 * 编辑容量 （秒）
	 * @return
	 */
	public long duration()
	{
		// An invalid range reports zero length, so durationTimeUS is 0 as well.
		if(isValid()){
			return end - start;
		}else{
			return 0;
		}
	}

	/**
	 * 编辑容量 （微秒）
	 * @return
	 */
	public long durationTimeUS()
	{
		// Seconds to microseconds; for example, range 2..7 gives 5,000,000.
		return  duration() * 1000000;
	}

	/**
	 * 结束时间 （微秒）
	 * @return
	 */
	public long getEndTimeUS()
	{
		return end * 1000000;
	}

	/**
	 * 开始时间 （微秒）
	 * @return
	 */
	public long getStartTimeUS()
	{
		return start * 1000000;
	}

	/**
	 * 是否可用
	 * @return
	 */
	public boolean isValid(){
		// start may be 0, but end must be strictly after it, so a zero-length range is invalid.
		return start >= 0 && end > start;
	}
}
