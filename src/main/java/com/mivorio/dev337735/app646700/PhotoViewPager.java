/*
 * Plain ViewPager subclass with two constructors, for creation from code and from layout XML.
 */
package com.mivorio.dev337735.app646700;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
