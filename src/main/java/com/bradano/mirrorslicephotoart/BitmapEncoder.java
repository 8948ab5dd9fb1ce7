package com.bradano.mirrorslicephotoart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo effects, image files and touch positions. Every effect returns a new bitmap of the same
 * size and leaves its input as it was.
 */
public class BitmapEncoder {
	/**
	 * Shine blend modes; any value other than OVERLAY or SCREEN gets the soft blend.
	 */
	private static final int OVERLAY = 0, SCREEN = 1, SOFT = 2;

	/*
	 * Draws the bitmap through a 4x5 colour matrix (offsets in 0..255) onto a new bitmap
	 */
	private static Bitmap applyMatrix(Bitmap bm, ColorMatrix cm) {
		// The output is always a new ARGB_8888 bitmap, so the input stays untouched whatever its
		// config. Channel results past 0..255 are clamped by the colour filter.
		Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		p.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(out).drawBitmap(bm, 0, 0, p);
		return out;
	}

	private static Bitmap applyMatrix(Bitmap bm, float[] m) {
		return applyMatrix(bm, new ColorMatrix(m));
	}

	/*
	 * Rows of a matrix that gives each channel the grey value times scale, plus the offsets
	 */
	private static float[] greyMatrix(float scale, float r, float g, float b) {
		// The weights sum to 1, so scale 1 with zero offsets gives plain grey. For rgb(200, 100,
		// 40) that is 59.8 + 58.7 + 4.56 = 123. Scale -1 with offsets 255 gives 255 minus the
		// grey.
		float lr = 0.299f * scale, lg = 0.587f * scale, lb = 0.114f * scale;
		return new float[] {
				lr, lg, lb, 0, r,
				lr, lg, lb, 0, g,
				lr, lg, lb, 0, b,
				0, 0, 0, 1, 0 };
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	/*
	 * Blends a light shine, bright at the top left and fading to the bottom right, over the photo
	 */
	private static Bitmap shine(Bitmap bm, int mode) {
		int w = bm.getWidth(), h = bm.getHeight();
		int[] px = new int[w * h];
		bm.getPixels(px, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The shine strength runs from 255 at the top left pixel down towards 128 at the
				// bottom right. x/w + y/h stays below 2, so the subtracted part stays below 127.
				int s = 255 - (int) (127f * ((float) x / w + (float) y / h) / 2f);
				int c = px[y * w + x];
				// Alpha is copied unchanged; only the three colour bytes are blended.
				int out = c & 0xff000000;
				for (int shift = 16; shift >= 0; shift -= 8) {
					int b = (c >> shift) & 0xff;
					int v;
					if (mode == SCREEN) {
						// Screen never darkens. Where s is 255 (top left) every channel becomes
						// 255.
						v = 255 - (255 - b) * (255 - s) / 255;
					} else if (mode == OVERLAY) {
						// Integer overlay: dark channels are multiplied, light ones screened, with
						// 128 as the split.
						v = b < 128 ? 2 * b * s / 255 : 255 - 2 * (255 - b) * (255 - s) / 255;
					} else {
						// Soft blend in integers. With s = 255 and b = 100: (-255*10000/255 +
						// 510*100)/255 = 160. The largest product, 255^3, still fits an int.
						v = ((255 - 2 * s) * b * b / 255 + 2 * s * b) / 255;
					}
					// Clamping keeps each result in one byte, so it can't spill into the
					// neighbouring channel's bits.
					out |= clamp(v) << shift;
				}
				px[y * w + x] = out;
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(px, 0, w, 0, 0, w, h);
		return result;
	}

	public static Bitmap shineOverlay(Bitmap bm) {
		return shine(bm, OVERLAY);
	}

	public static Bitmap shineScreen(Bitmap bm) {
		return shine(bm, SCREEN);
	}

	public static Bitmap shineSoft(Bitmap bm) {
		return shine(bm, SOFT);
	}

	public static Bitmap greyscaleBitmap(Bitmap bm) {
		return applyMatrix(bm, greyMatrix(1, 0, 0, 0));
	}

	/*
	 * Spreads every channel away from the middle grey by (100 + value) percent
	 */
	public static Bitmap doContrast(Bitmap bm, double value) {
		// The value is a percent change. Value 100 gives scale 2 and shift -127.5, so 200 becomes
		// 272.5, clamped to 255, and 40 becomes 0. Value -100 makes every channel 127.5.
		float scale = (float) ((100 + value) / 100);
		float shift = 127.5f * (1 - scale);
		return applyMatrix(bm, new float[] {
				scale, 0, 0, 0, shift,
				0, scale, 0, 0, shift,
				0, 0, scale, 0, shift,
				0, 0, 0, 1, 0 });
	}

	/*
	 * The grey value with depth times each channel's factor added to that channel
	 */
	public static Bitmap createSepiaToningEffect(Bitmap bm, int depth, double red, double green, double blue) {
		return applyMatrix(bm, greyMatrix(1, (float) (depth * red), (float) (depth * green), (float) (depth * blue)));
	}

	public static Bitmap rgbTobgrBitmap(Bitmap bm) {
		return applyMatrix(bm, new float[] {
				0, 0, 1, 0, 0,
				0, 1, 0, 0, 0,
				1, 0, 0, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/*
	 * Raises one channel (1 red, 2 green, 3 blue) by percent, a fraction such as 0.2f
	 */
	public static Bitmap boost(Bitmap bm, int type, float percent) {
		ColorMatrix cm = new ColorMatrix();
		// A type outside 1..3 scales nothing and returns an unchanged copy. Percent 0.2 turns red
		// 200 into 240.
		cm.setScale(type == 1 ? 1 + percent : 1, type == 2 ? 1 + percent : 1, type == 3 ? 1 + percent : 1, 1);
		return applyMatrix(bm, cm);
	}

	public static Bitmap polaroidBitmap(Bitmap bm) {
		return applyMatrix(bm, new float[] {
				1.438f, -0.062f, -0.062f, 0, -7.65f,
				-0.122f, 1.378f, -0.122f, 0, 12.75f,
				-0.016f, -0.016f, 1.483f, 0, -5.1f,
				0, 0, 0, 1, 0 });
	}

	/*
	 * Red and green raised, blue cut down: a strong yellow cast
	 */
	public static Bitmap deepYellow(Bitmap bm) {
		ColorMatrix cm = new ColorMatrix();
		cm.setScale(1.2f, 1.2f, 0.4f, 1);
		return applyMatrix(bm, cm);
	}

	public static Bitmap invertPhoto(Bitmap bm) {
		return applyMatrix(bm, new float[] {
				-1, 0, 0, 0, 255,
				0, -1, 0, 0, 255,
				0, 0, -1, 0, 255,
				0, 0, 0, 1, 0 });
	}

	public static Bitmap invertGreyscale(Bitmap bm) {
		return applyMatrix(bm, greyMatrix(-1, 255, 255, 255));
	}

	/*
	 * 3x3 emboss: light falls from the top left; flat areas become middle grey
	 */
	public static Bitmap emboss(Bitmap bm) {
		// The weights sum to 0, so a flat area adds nothing to the 128 start value. Only edges
		// move away from grey.
		int[][] k = { { -1, -1, 0 }, { -1, 0, 1 }, { 0, 1, 1 } };
		int w = bm.getWidth(), h = bm.getHeight();
		int[] px = new int[w * h], out = new int[w * h];
		bm.getPixels(px, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int r = 128, g = 128, b = 128;
				for (int j = -1; j <= 1; j++) {
					for (int i = -1; i <= 1; i++) {
						// Neighbours past the border are read from the nearest edge pixel, so the
						// border acts as if it continued flat.
						int c = px[Math.min(h - 1, Math.max(0, y + j)) * w + Math.min(w - 1, Math.max(0, x + i))];
						int f = k[j + 1][i + 1];
						r += f * ((c >> 16) & 0xff);
						g += f * ((c >> 8) & 0xff);
						b += f * (c & 0xff);
					}
				}
				// Alpha comes from the source pixel; only the colour channels are embossed.
				out[y * w + x] = (px[y * w + x] & 0xff000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}

	/*
	 * Turns the hue by the given degrees; greys stay grey
	 */
	public static Bitmap tintImage(Bitmap bm, int degree) {
		// For any angle each row sums to 1, which is why equal channels stay equal.
		float c = (float) Math.cos(Math.toRadians(degree)), s = (float) Math.sin(Math.toRadians(degree));
		return applyMatrix(bm, new float[] {
				0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
				0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
				0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/*
	 * Mostly grey, darkened and with strong contrast
	 */
	public static Bitmap gothica(Bitmap bm) {
		ColorMatrix cm = new ColorMatrix();
		// postConcat applies the contrast matrix after the desaturation. A channel of 200 leaves
		// the second step as 1.6*200 - 110 = 210.
		cm.setSaturation(0.3f);
		cm.postConcat(new ColorMatrix(new float[] {
				1.6f, 0, 0, 0, -110,
				0, 1.6f, 0, 0, -110,
				0, 0, 1.6f, 0, -110,
				0, 0, 0, 1, 0 }));
		return applyMatrix(bm, cm);
	}

	/*
	 * Writes the bitmap as JPEG into the file; false when it can't be written
	 */
	public static boolean saveImage(Bitmap bm, File f) {
		try (OutputStream os = new FileOutputStream(f)) {
			// Quality 95 of 100. The stream is closed by the try whether or not compress succeeds.
			return bm.compress(Bitmap.CompressFormat.JPEG, 95, os);
		} catch (Exception e) {
			// Any failure gives false, including a missing parent folder, where FileOutputStream
			// itself throws.
			return false;
		}
	}

	/*
	 * Copies what the uri holds into the file; false when it can't be read or written
	 */
	public static boolean saveImageUri(Context c, Uri uri, File f) {
		// Bytes are copied as they are, with no decoding, so the copy has the same length as the
		// source. Both streams are closed by the try on every path.
		try (InputStream is = c.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(f)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * The touch point in the pixels of the view's bitmap
	 */
	public static float[] getPointerCoords(ImageView view, MotionEvent e) {
		// The action index makes a second finger's down or up report that finger, not the first.
		int index = e.getActionIndex();
		// Padding is removed first because the image matrix places the bitmap inside the padded
		// content area.
		float[] coords = new float[] { e.getX(index) - view.getPaddingLeft(), e.getY(index) - view.getPaddingTop() };
		Matrix matrix = new Matrix();
		// A matrix that can't be inverted leaves this one as identity, so the point comes back in
		// content coordinates. Example: 800x400 fitted into 400x400 is scale 0.5 with a 100 px top
		// offset, so a tap at (300, 150) maps to (600, 100).
		view.getImageMatrix().invert(matrix);
		matrix.mapPoints(coords);
		return coords;
	}
}
