/*
 * Pairs a decoded bitmap with text, such as its asset path.
 */
package com.bradano.mirrorslicephotoart;

import android.graphics.Bitmap;

public class GridItem {
	public Bitmap gbr;
	public String text;
	public int bgColor = 0;
}
