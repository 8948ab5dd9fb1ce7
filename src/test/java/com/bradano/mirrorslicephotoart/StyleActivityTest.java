/*
 * Follows the style picker through one whole start. A tap picks a layout, the gallery pick goes to
 * the cropper, and the cropped photo opens the slice editor with one path per slice. The cropper
 * runs for real, and its result is handed back by hand as the system would.
 */
package com.bradano.mirrorslicephotoart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bradano.mirrorslicephotoart.crop.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class StyleActivityTest extends AppTestBase {

	@Test
	public void bottomRightQuadrantPicksSixSlicesThenGalleryCropAndSliceEditor() {
		StyleActivity style = Robolectric.buildActivity(StyleActivity.class).setup().get();
		// The point (600,600) falls in the bottom-right quadrant of the style image, which gives
		// the six-slice layout.
		tapPixel((ImageView) style.findViewById(R.id.styleImageView), 600, 600);
		Intent pick = nextStarted(style);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(style).receiveResult(pick, Activity.RESULT_OK, picked(picture("pick.jpg", 400, 550, 0xffff0000, 0xff0000ff)));

		Intent cropIntent = nextStarted(style);
		assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
		// Six slices of 140 fill the same 840 width that three slices of 280 fill in the slice
		// editor tests, each 550 high.
		assertEquals(140, cropIntent.getIntExtra("outputX", 0));
		assertEquals(550, cropIntent.getIntExtra("outputY", 0));
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		crop.findViewById(R.id.saveCropBtn).performClick();
		shadowOf(style).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		Intent editor = nextStarted(style);
		assertEquals(SlicePhotoActivity.class.getName(), editor.getComponent().getClassName());
		String[] paths = editor.getStringArrayExtra(SlicePhotoActivity.id_pathPhoto);
		assertEquals(6, paths.length);
		// The last path is the temporary file in ext, and decoding paths[0] shows the crop wrote a
		// 140-wide image.
		assertEquals(new File(ext, "tmp_bradano0.jpg").getPath(), paths[5]);
		assertEquals(140, BitmapFactory.decodeFile(paths[0]).getWidth());
		// A new style starts in the Colorful variation with its effects.
		assertArrayEquals(PhotoEffect.VarColorfull, editor.getStringArrayExtra(SlicePhotoActivity.id_efekPhoto));
		assertEquals(style.getString(R.string.colorful), editor.getStringExtra(SlicePhotoActivity.id_variationEffect));
	}
}
