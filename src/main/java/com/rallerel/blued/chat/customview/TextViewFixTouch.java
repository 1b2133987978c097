/*
 * Lets the touchConsumed flag decide whether a touch counts as handled: onTouchEvent clears it,
 * runs TextView's handling and returns the flag unless consumeTouchEvents is turned off.
 */
package com.rallerel.blued.chat.customview;

import android.widget.TextView;

/**
 * TextView that never reports itself focusable and, by default, returns
 * touchConsumed from onTouchEvent instead of the TextView's own result.
 */
public class TextViewFixTouch extends TextView { 
    /**
     * Reset to false before each event, so only a write during super.onTouchEvent changes the
     * returned value.
     */
    public boolean touchConsumed; 
    boolean consumeTouchEvents = true; 

    public TextViewFixTouch(android.content.Context context) { 
        super(context); 
    }     

    public TextViewFixTouch(android.content.Context context, android.util.AttributeSet attrs,         int defStyle) { 
        super(context, attrs, defStyle); 
    } 

    public TextViewFixTouch(android.content.Context context, android.util.AttributeSet attrs) { 
        super(context, attrs); 
    } 

    @Override 
    public boolean hasFocusable() { 
        return false; 
    } 

    @Override 
    public boolean onTouchEvent(android.view.MotionEvent event) {
        
        // Cleared first so a value left from an earlier event never carries into this one.
        touchConsumed = false; 
        boolean onTouchEvent = super.onTouchEvent(event); 
        return consumeTouchEvents?touchConsumed:onTouchEvent; 
    }     
}
