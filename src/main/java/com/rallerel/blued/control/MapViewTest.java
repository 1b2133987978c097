/*
 * A Baidu map view that, on every touch event, records the map point under the finger and then
 * passes the event on to normal map handling. The point is stored in a static field, so it is
 * shared by all instances and holds the last touch on any of them.
 */
package com.rallerel.blued.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapViewTest extends MapView{

	public Context context;
	public static GeoPoint lastTouchedGeoPoint;
	public MapViewTest(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context=context;
	}
	
	public MapViewTest(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context=context;
	}
	
	public MapViewTest(Context context) {
		super(context);
		this.context=context;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();  
		int y = (int)event.getY();  
	// Converts the touch position, truncated to whole pixels, through the current projection; this
	// runs for moves and lifts too, so the value follows the finger.
	lastTouchedGeoPoint = this.getProjection().fromPixels(x, y);  
		
		return super.onTouchEvent(event);
	
	}
	
	
}
