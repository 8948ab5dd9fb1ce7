package com.bradano.mirrorslicephotoart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers of the screen tests: storage, pictures of known colours, waiting for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected File ext;

	@Before
	public void mountStorage() {
		// Mounted state lets the tests write files under the external storage folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ext = Environment.getExternalStorageDirectory();
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs main-thread tasks, including results that background threads post back.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Gives background threads time before the next check.
			SystemClock.sleep(10);
		}
	}

	/** A picture whose left half is one colour and right half another, written as JPEG. */
	public File picture(String name, int w, int h, int left, int right) {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		// The whole picture is filled with the right colour, then the left half is painted over.
		// With an odd width the right part gets the extra column.
		c.drawColor(right);
		Paint p = new Paint();
		p.setColor(left);
		c.drawRect(0, 0, w / 2, h, p);
		File f = new File(ext, name);
		assertTrue(BitmapEncoder.saveImage(bm, f));
		return f;
	}

	/** The answer of a gallery pick: the picture's file uri. */
	public static Intent picked(File f) {
		return new Intent().setData(Uri.fromFile(f));
	}

	public static Bitmap shown(ImageView iv) {
		// Null when the view shows nothing. Otherwise the drawable is taken to be a
		// BitmapDrawable.
		return iv.getDrawable() == null ? null : ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	/** True when the colours are alike within a JPEG's error. */
	public static boolean near(int expected, int actual) {
		// Only red, green and blue are compared, each within 12; alpha is ignored.
		for (int shift = 0; shift <= 16; shift += 8) {
			if (Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) > 12) {
				return false;
			}
		}
		return true;
	}

	public static void assertNear(int expected, int actual) {
		assertTrue(String.format("expected %08x, got %08x", expected, actual), near(expected, actual));
	}

	public static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at one spot 50 ms apart count as a click.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A tap on the pixel (x, y) of the bitmap that the image view shows. */
	public static void tapPixel(ImageView iv, float x, float y) {
		float[] p = { x, y };
		// This mirrors getPointerCoords: bitmap pixel to content area, then padding added back.
		iv.getImageMatrix().mapPoints(p);
		tap(iv, p[0] + iv.getPaddingLeft(), p[1] + iv.getPaddingTop());
	}

	/**
	 * A tap on item `pos` of a strip, brought to the centre first: a tap elsewhere would start a
	 * scroll that Robolectric's frozen clock never ends.
	 */
	public static void tapItem(HorizontalListView strip, int pos) {
		// Lets pending layout and scrolling settle before the selection changes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		strip.setSelection(pos, false);
		// Child indexes count from the first visible item, not from the adapter's start.
		View item = strip.getChildAt(pos - strip.getFirstVisiblePosition());
		tap(strip, (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
	}

	public static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
