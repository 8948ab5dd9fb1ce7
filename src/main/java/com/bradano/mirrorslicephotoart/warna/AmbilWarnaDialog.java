/*
 * Wraps the color_picker layout in an AlertDialog whose three seek bars hold hue in degrees and
 * saturation and brightness in percent. The colour is always read back from the bars, so the
 * swatch and the OK result agree, and it comes out opaque whatever alpha the start colour had. The
 * start colour is split into HSV to place the bars, and each bar change repaints the swatch.
 * Nothing appears until show is called.
 */
package com.bradano.mirrorslicephotoart.warna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.bradano.mirrorslicephotoart.R;

/**
 * Colour picker dialog: hue, saturation and brightness bars with a swatch of the chosen opaque
 * colour. OK hands the colour to the listener; Cancel or Back calls onCancel.
 */
public class AmbilWarnaDialog {
	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private final AlertDialog dialog;
	private final View swatch;
	private final SeekBar hueBar, saturationBar, brightnessBar;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.color_picker, null);
		swatch = view.findViewById(R.id.colorSwatch);
		hueBar = (SeekBar) view.findViewById(R.id.hueBar);
		saturationBar = (SeekBar) view.findViewById(R.id.saturationBar);
		brightnessBar = (SeekBar) view.findViewById(R.id.brightnessBar);
		float[] hsv = new float[3];
		// colorToHSV gives saturation and value in 0..1; they become whole percents, so the colour
		// comes back only within rounding. Pure red sets the bars to 0, 100, 100.
		Color.colorToHSV(color, hsv);
		hueBar.setProgress(Math.round(hsv[0]));
		saturationBar.setProgress(Math.round(hsv[1] * 100));
		brightnessBar.setProgress(Math.round(hsv[2] * 100));
		// Needed here because the setProgress calls above happen before the listener is attached
		// and so don't repaint the swatch.
		swatch.setBackgroundColor(getColor());
		// One listener serves all three bars, since any change needs only the combined colour.
		SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				swatch.setBackgroundColor(getColor());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		hueBar.setOnSeekBarChangeListener(change);
		saturationBar.setOnSeekBarChangeListener(change);
		brightnessBar.setOnSeekBarChangeListener(change);
		dialog = new AlertDialog.Builder(context)
				.setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, getColor());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	/**
	 * Bars 30, 50 and 100 give HSV(30, 0.5, 1), about rgb(255, 191, 128).
	 */
	private int getColor() {
		return Color.HSVToColor(new float[] { hueBar.getProgress(), saturationBar.getProgress() / 100f,
				brightnessBar.getProgress() / 100f });
	}

	public void show() {
		dialog.show();
	}
}
