/*
 * Base activity that, right after any of the three setContentView overloads sets the content,
 * fills fields annotated with ViewInject with findViewById results and wires listeners by method
 * name. For each such field the view is assigned first. Then each non-empty method name in the
 * annotation becomes a listener built by a new ListenerFactory bound to this activity. Failures
 * are printed and skipped, so one bad field does not stop the rest.
 */
package com.jaldarel.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import unnamed.ListenerFactory;
import unnamed.ItemSelection;
import unnamed.ViewInject;

/**
 * 实现依赖注入activity
 */
public abstract class CrzActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initAnnotatedViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initAnnotatedViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initAnnotatedViews();
	}

	private void initAnnotatedViews() {
		// getDeclaredFields returns only fields declared on the concrete runtime class, so
		// annotated fields in an intermediate superclass are not filled.
		Field[] fields = getClass().getDeclaredFields();
		if (fields == null || fields.length <= 0)
			return;
		for (Field field : fields) {
			ViewInject viewAnn = field.getAnnotation(ViewInject.class);
			if (viewAnn != null) {
				int viewId = viewAnn.id();
				try {
					field.setAccessible(true);
					// Injection must come before listener wiring, since each listener step reads
					// the field back; if no view has the id, the field gets null and no listener
					// is attached.
					field.set(this, findViewById(viewId));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String methodName = viewAnn.click();
				if (!TextUtils.isEmpty(methodName)) {
					try {
						Object obj = field.get(this);
						// Click and long-click go to any View, item click and long-click only to
						// AbsListView, and selection only to AdapterView, so a field of another
						// type is skipped without error.
						if (obj instanceof android.view.View)
							((android.view.View) obj)
									.setOnClickListener(new ListenerFactory(this)
											.clickListener(methodName));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				methodName = viewAnn.longClick();
				if (!TextUtils.isEmpty(methodName)) {
					try {
						Object obj = field.get(this);
						if (obj instanceof android.view.View)
							((android.view.View) obj)
									.setOnLongClickListener(new ListenerFactory(
											this).longClickListener(methodName));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				methodName = viewAnn.itemClick();
				if (!TextUtils.isEmpty(methodName)) {
					try {
						Object obj = field.get(this);
						if (obj instanceof android.widget.AbsListView)
							((android.widget.AbsListView) obj)
									.setOnItemClickListener(new ListenerFactory(
											this).itemClickListener(methodName));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				methodName = viewAnn.itemLongClick();
				if (!TextUtils.isEmpty(methodName)) {
					try {
						Object obj = field.get(this);
						if (obj instanceof android.widget.AbsListView)
							((android.widget.AbsListView) obj)
									.setOnItemLongClickListener(new ListenerFactory(
											this)
											.itemLongClickListener(methodName));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ItemSelection itemSelection = viewAnn.itemSelected();
				// Selection is wired only when selectedMethod is non-empty; the nothing-selected
				// name is passed on as it is.
				if (!TextUtils.isEmpty(itemSelection.selectedMethod())) {
					String selectedMethod = itemSelection.selectedMethod();
					String nothingSelectedMethod = itemSelection.nothingSelectedMethod();
					try {
						Object obj = field.get(this);
						if (obj instanceof android.widget.AdapterView)
							((android.widget.AdapterView<?>) obj)
									.setOnItemSelectedListener(new ListenerFactory(
											this)
											.itemSelectedListener(selectedMethod)
											.nothingSelectedListener(nothingSelectedMethod));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
