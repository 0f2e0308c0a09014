/*
 * Sets its text size from the app-wide TMobile font size when inflated, except in the layout
 * editor preview.
 */
package com.miroro.tmap.orderlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miroro.tmap.TMobile;

public class OrderListTextView extends TextView {

	public OrderListTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(!isInEditMode()) {
			this.setTextSize(((TMobile)context.getApplicationContext()).mFontSize);
		}
	}
}
