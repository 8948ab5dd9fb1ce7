/*
 * Plain holder for an option's title, font, icon and text colour, which has a fixed default.
 */
package com.bradano.mirrorslicephotoart;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class CustomOption {
	public CharSequence title;
	public int colorText = Color.parseColor("#04a20f");
	public Typeface font;
	public Drawable icon;
}
