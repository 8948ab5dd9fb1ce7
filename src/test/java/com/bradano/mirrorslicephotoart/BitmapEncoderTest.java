/*
 * Checks the effects reached through PhotoEffect.getPhotoEffect on an 8x4 picture whose left half
 * is C and right half black. It also covers the JPEG save and the uri copy, both when they succeed
 * and when they are refused, and maps a touch back to the pixels of a bitmap scaled in an
 * ImageView. Colour checks read row 1 and mostly go through assertNear, which allows 12 per
 * channel.
 */
package com.bradano.mirrorslicephotoart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class BitmapEncoderTest extends AppTestBase {
	/**
	 * Its three channels differ, so a swap or a one-channel boost shows which channel moved.
	 */
	private static final int C = Color.rgb(200, 100, 40);

	/** Left half C, right half black: flat areas and one edge. */
	private static Bitmap sample() {
		Bitmap bm = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLACK);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				bm.setPixel(x, y, C);
			}
		}
		return bm;
	}

	private static int[] rgb(Bitmap bm, int x) {
		int c = bm.getPixel(x, 1);
		return new int[] { Color.red(c), Color.green(c), Color.blue(c) };
	}

	private static void assertRgb(int r, int g, int b, int[] actual) {
		assertNear(Color.rgb(r, g, b), Color.rgb(actual[0], actual[1], actual[2]));
	}

	/**
	 * Every call starts from a fresh sample, so the input check at (1,1) catches an effect that
	 * writes into its input. The result is read at x = 1, where all neighbours are C.
	 */
	private static int[] effect(String name) {
		Bitmap in = sample();
		Bitmap out = PhotoEffect.getPhotoEffect(in, name);
		assertTrue(name + " must give a new bitmap", out != in);
		assertEquals(in.getWidth(), out.getWidth());
		assertEquals(in.getHeight(), out.getHeight());
		assertEquals(name + " must leave its input", C, in.getPixel(1, 1));
		return rgb(out, 1);
	}

	@Test
	public void eachEffectChangesThePixelsAsItsNameSays() {
		// 0.299*200 + 0.587*100 + 0.114*40 = 59.8 + 58.7 + 4.56 = 123.06, so grey is 123.
		int grey = (int) (0.299 * 200 + 0.587 * 100 + 0.114 * 40);
		assertRgb(grey, grey, grey, effect(PhotoEffect.GREYSCALE));
		assertRgb(255 - grey, 255 - grey, 255 - grey, effect(PhotoEffect.INVERT_GREYSCALE));
		// Each channel is taken from 255: 255-200 = 55, 255-100 = 155, 255-40 = 215.
		assertRgb(55, 155, 215, effect(PhotoEffect.INVERT));
		assertRgb(40, 100, 200, effect(PhotoEffect.SWAP));
		// The expected values fit a boost of 0.2 on red (200 to 240) and green (100 to 120) and
		// 0.4 on blue (40 to 56).
		assertRgb(240, 100, 40, effect(PhotoEffect.WARM_RED));
		assertRgb(200, 120, 40, effect(PhotoEffect.WARM_GREEN));
		assertRgb(200, 100, 56, effect(PhotoEffect.WARM_BLUE));
		// The sepia offsets 42, 28 and 7 are added to the same grey of 123.
		assertRgb(grey + 42, grey + 28, grey + 7, effect(PhotoEffect.SEPIA_YELLOW));
		int[] contrast = effect(PhotoEffect.CONTRAS);
		// With C, contrast must drive red 200 almost to 255 and blue 40 almost to 0.
		assertTrue(contrast[0] > 240 && contrast[2] < 10);
		int[] yellow = effect(PhotoEffect.DEEP_YELLOW);
		assertTrue(yellow[0] > 200 && yellow[1] > 100 && yellow[2] < 40);
		int[] gothic = effect(PhotoEffect.GOTHIC);
		assertTrue(gothic[0] < 150 && gothic[1] < 100 && gothic[2] <= 40);
		int[] tint = effect(PhotoEffect.TINT);
		float[] hsv = new float[3];
		Color.RGBToHSV(tint[0], tint[1], tint[2], hsv);
		// C's hue is 60*(100-40)/160 = 22.5 degrees, so the result must lie within 25 degrees of
		// 211, C turned by about 190.
		assertEquals(21 + 190, hsv[0], 25);
		// These four are only required to change C.
		for (String shine : new String[] { PhotoEffect.SHINE_OVERLAY, PhotoEffect.SHINE_SCREEN, PhotoEffect.SHINE_SOFT, PhotoEffect.POLAROID }) {
			assertNotEquals(shine, C, Color.rgb(effect(shine)[0], effect(shine)[1], effect(shine)[2]));
		}
		int[] screen = effect(PhotoEffect.SHINE_SCREEN);
		// Screen can only lighten, so no channel may fall below C's.
		assertTrue(screen[0] >= 200 && screen[1] > 100 && screen[2] > 40);

		int[] flat = effect(PhotoEffect.EMBOSS);
		// In a flat area of C the emboss must come out as middle grey.
		assertRgb(128, 128, 128, flat);
		Bitmap embossed = PhotoEffect.getPhotoEffect(sample(), PhotoEffect.EMBOSS);
		// At x = 3 the black pixels to the right make an edge, which must not be grey.
		assertFalse(near(Color.rgb(128, 128, 128), embossed.getPixel(3, 1)));
		// NORMAL returns C exactly, with no rounding.
		assertEquals(C, PhotoEffect.getPhotoEffect(sample(), PhotoEffect.NORMAL).getPixel(1, 1));
	}

	@Test
	public void filesAreWrittenAndReadBackOrRefused() {
		File jpg = new File(ext, "saved.jpg");
		assertTrue(BitmapEncoder.saveImage(sample(), jpg));
		// Compared with near because JPEG is lossy.
		assertNear(C, BitmapFactory.decodeFile(jpg.getPath()).getPixel(1, 1));
		// With a missing parent directory FileOutputStream throws, and saveImage returns false.
		assertFalse(BitmapEncoder.saveImage(sample(), new File(ext, "no/such/dir.jpg")));

		File copy = new File(ext, "copy.jpg");
		assertTrue(BitmapEncoder.saveImageUri(RuntimeEnvironment.getApplication(), Uri.fromFile(jpg), copy));
		// An equal length shows the bytes were copied, not re-encoded.
		assertEquals(jpg.length(), copy.length());
		// A missing source and a missing target directory must both give false.
		assertFalse(BitmapEncoder.saveImageUri(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(ext, "none.jpg")), copy));
		assertFalse(BitmapEncoder.saveImageUri(RuntimeEnvironment.getApplication(), Uri.fromFile(jpg), new File(ext, "no/such/dir.jpg")));
	}

	@Test
	public void touchMapsBackToTheBitmapOfAScaledView() {
		ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
		iv.setImageBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
		// An 800x400 bitmap in a 400x400 view with the default fit-centre scale is drawn at 0.5 as
		// 400x200, 100 px below the top. A tap at (300, 150) maps to (300/0.5, (150-100)/0.5) =
		// (600, 100).
		iv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		iv.layout(0, 0, 400, 400);
		float[] xy = new float[2];
		iv.setOnTouchListener((v, e) -> {
			float[] p = BitmapEncoder.getPointerCoords(iv, e);
			xy[0] = p[0];
			xy[1] = p[1];
			return true;
		});
		tap(iv, 300, 150);
		assertEquals(600, xy[0], 0.5);
		assertEquals(100, xy[1], 0.5);
	}
}
