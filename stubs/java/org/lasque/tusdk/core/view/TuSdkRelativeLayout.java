/* Stand-in for TuSDK: the SDK's relative layout with its view helpers. */
package org.lasque.tusdk.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class TuSdkRelativeLayout extends RelativeLayout {
    public TuSdkRelativeLayout(Context context) {
        super(context);
    }

    public TuSdkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TuSdkRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Called before the view goes away; subclasses release what they hold. */
    public void viewWillDestory() {
    }

    public void showView(View view, boolean show) {
        if (view != null) view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Places the view on rect (in this layout's coordinates). */
    public void setRect(View view, Rect rect) {
        if (view == null || rect == null) return;
        ViewGroup.LayoutParams current = view.getLayoutParams();
        LayoutParams params = current instanceof LayoutParams ? (LayoutParams) current
                : new LayoutParams(rect.width(), rect.height());
        params.width = rect.width();
        params.height = rect.height();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        view.setLayoutParams(params);
    }
}
