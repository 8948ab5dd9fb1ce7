/*
 * Drives the crop screen at a 1:1 aspect with a 150x120 output, on a 200x100 JPEG that is red on
 * the left and blue on the right. One test drags the frame far right and saves. The other cancels,
 * then opens a path that has no file.
 */
package com.bradano.mirrorslicephotoart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bradano.mirrorslicephotoart.crop.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class CropImageTest extends AppTestBase {
	private Intent cropOf(File f) {
		// The explicit component makes CropImage the activity that reads these extras.
		return new Intent(Intent.ACTION_VIEW).setClassName("com.bradano.mirrorslicephotoart", CropImage.class.getName())
				.putExtra("image-path", f.getPath()).putExtra("aspectX", 1).putExtra("aspectY", 1)
				.putExtra("outputX", 150).putExtra("outputY", 120);
	}

	@Test
	public void draggedFrameIsSavedAtOutputSizeInTheFramedColour() {
		// At 1:1 the frame starts as 100x100 at x 50 to 150, across both halves.
		File f = picture("halves.jpg", 200, 100, 0xffff0000, 0xff0000ff);
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropOf(f)).setup().get();
		View frame = crop.findViewById(R.id.cropView);
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The test expects this drag to reach the clamp, stopping the frame at x 100 to 200, all
		// blue.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 600, 10, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 600, 10, 0));
		crop.findViewById(R.id.saveCropBtn).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String path = shadowOf(crop).getResultIntent().getStringExtra("image-path");
		assertEquals(f.getPath(), path);
		Bitmap out = BitmapFactory.decodeFile(path);
		// The 100x100 part is stretched to 150x120, so the output size wins over the frame's
		// aspect.
		assertEquals(150, out.getWidth());
		assertEquals(120, out.getHeight());
		// Both sides of the output must be blue, so no red from the left half was cut.
		assertNear(0xff0000ff, out.getPixel(5, 60));
		assertNear(0xff0000ff, out.getPixel(145, 60));
	}

	@Test
	public void cancelAndAnUnreadablePictureLeaveTheFile() throws Exception {
		File f = picture("keep.jpg", 200, 100, 0xffff0000, 0xff0000ff);
		byte[] before = Files.readAllBytes(f.toPath());
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropOf(f)).setup().get();
		crop.findViewById(R.id.cancelCropBtn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		// Cancel leaves the file unchanged, byte for byte.
		assertArrayEquals(before, Files.readAllBytes(f.toPath()));

		// The missing file decodes to null, so onCreate cancels and finishes before any view is
		// set up.
		CropImage broken = Robolectric.buildActivity(CropImage.class, cropOf(new File(ext, "none.jpg"))).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(broken).getResultCode());
		assertEquals(true, broken.isFinishing());
	}
}
