/*
 * Opens the link under a finger-lift in a TextView. It turns the touch point into a character
 * offset and looks up the clickable spans there. It then builds a VIEW intent for the span's URL
 * and starts it only if toExplicitIntent returns one. Other touch actions, and lifts off any link,
 * go to LinkMovementMethod.
 */
package com.youzan.mobile.zanim.internal

import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import com.youzan.mobile.zanim.util.toExplicitIntent

/**
 * The constructor is private, so the shared instance below is the only way to get one.
 */
class URLMovementMethod private constructor() : LinkMovementMethod() {

    companion object {
        val instance = URLMovementMethod()
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt()
            val y = event.y.toInt()

            // Removing padding and adding scroll gives layout coordinates. For example, a lift at
            // x=50 with 16 px left padding and scrollX 0 maps to 34.
            val clickX = x - widget.totalPaddingLeft
            val clickY = y - widget.totalPaddingTop

            val scrolledX = clickX + widget.scrollX
            val scrolledY = clickY + widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(scrolledY)
            val off = layout.getOffsetForHorizontal(line, scrolledX.toFloat())
            // Passing equal start and end returns the spans that cover that single offset.
            val link = buffer.getSpans(off, off, ClickableSpan::class.java)
            if (link.isNotEmpty()) {
                val span = link[0] as URLSpan
                val url = span.url
                val context = widget.context
                val suggestedIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                val intent = suggestedIntent.toExplicitIntent(context)
                if (intent != null) {
                    context.startActivity(intent)
                }
                // The event is consumed even when no explicit intent came back, so the superclass
                // handling does not run for this tap.
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

}
