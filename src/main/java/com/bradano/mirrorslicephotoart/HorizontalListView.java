package com.bradano.mirrorslicephotoart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Sideways scrolling strip of the effect tiles and background thumbnails: the framework's Gallery
 * lays the adapter's views out in one row and calls the item click listener on a tap.
 */
public class HorizontalListView extends Gallery {
	/**
	 * This two-argument constructor is the one layout inflation calls, so the strip can be
	 * declared in XML.
	 */
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
