/*
 * Drives the slice editor, SlicePhotoActivity, in Robolectric with three slices of one 280 by 550
 * photo. The art is therefore 840 wide, and the centre of slice n lies at x = 140 + 280n, y = 275.
 * Tests change the variation, one slice's effect or photo, or finish, and then read pixels of the
 * shown art or the intents and results the editor produces. Each re-rendering action is followed
 * by waitRendered before pixels are read.
 */
package com.bradano.mirrorslicephotoart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class SlicePhotoActivityTest extends AppTestBase {
	/**
	 * C has three distinct channels, so a grey result with equal channels can be told apart from
	 * the untouched photo.
	 */
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff, C = Color.rgb(200, 100, 40);

	/** The slice editor as StyleActivity or MainActivity starts it, with 3 slices of one photo. */
	ActivityController<SlicePhotoActivity> editor(File photo, boolean isNew) {
		// isNew decides whether Finish starts the art editor or returns a result to it, as the
		// finish test shows.
		String p = photo.getPath();
		Intent i = new Intent().putExtra(SlicePhotoActivity.id_pathPhoto, new String[] { p, p, p })
				.putExtra(SlicePhotoActivity.id_efekPhoto, PhotoEffect.VarColorfull.clone())
				.putExtra(SlicePhotoActivity.id_variationEffect, "Colorful")
				.putExtra(SlicePhotoActivity.id_isMultiChange, true).putExtra(SlicePhotoActivity.id_isNew, isNew);
		ActivityController<SlicePhotoActivity> c = Robolectric.buildActivity(SlicePhotoActivity.class, i).setup();
		waitRendered(c.get());
		return c;
	}

	/**
	 * A render is done once applyTextView is GONE.
	 */
	static void waitRendered(SlicePhotoActivity a) {
		waitFor(() -> a.findViewById(R.id.applyTextView).getVisibility() == View.GONE);
	}

	static Bitmap art(SlicePhotoActivity a) {
		return shown((ImageView) a.findViewById(R.id.photoImageView));
	}

	/**
	 * In these tests which = 0 is Colorful and 1 is Chrome.
	 */
	void chooseVariation(SlicePhotoActivity a, int which) {
		a.findViewById(R.id.variationBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		waitRendered(a);
	}

	/** A tap on slice `slice` of 3, then entry `which` of the photo menu. */
	void photoMenu(SlicePhotoActivity a, int slice, int which) {
		// For slice 2 the tap is at x = 140 + 560 = 700; menu entry 0 opens effects, 1 changes all
		// photos and 2 changes this photo.
		tapPixel((ImageView) a.findViewById(R.id.photoImageView), 140 + 280 * slice, 275);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void chromeVariationAndAFilterTileKeepEachVariationsOwnEffects() {
		SlicePhotoActivity a = editor(picture("c.jpg", 280, 550, C, C), true).get();
		chooseVariation(a, 1);
		assertEquals("Chrome", ((TextView) a.findViewById(R.id.selectedTextView)).getText().toString());
		// Chrome leaves slice 0 as it was and turns slice 1 grey, matching varChrome[1] =
		// GREYSCALE checked below.
		int grey = art(a).getPixel(420, 275);
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		assertNear(C, art(a).getPixel(140, 275));

		photoMenu(a, 1, 0);
		HorizontalListView strip = a.findViewById(R.id.effectHorizontallistView);
		waitFor(() -> strip.getVisibility() == View.VISIBLE);
		// The strip offers 20 filters; tile 15 turns C into (55,155,215), each channel being 255
		// minus C's: 255−200, 255−100, 255−40.
		assertEquals(20, strip.getAdapter().getCount());
		tapItem(strip, 15);
		waitRendered(a);
		assertEquals("Custom", ((TextView) a.findViewById(R.id.selectedTextView)).getText().toString());
		assertNear(Color.rgb(55, 155, 215), art(a).getPixel(420, 275));
		// A custom tile must not write into the shared varChrome array, so choosing Chrome again
		// brings the grey back.
		assertEquals(PhotoEffect.GREYSCALE, PhotoEffect.varChrome[1]);

		chooseVariation(a, 1);
		assertNear(grey, art(a).getPixel(420, 275));
		chooseVariation(a, 0);
		// None of these changes may alter VarColorfull's six entries either.
		assertArrayEquals(new String[] { "NORMAL", "WARM BLUE", "WARM RED", "WARM GREEN", "DEEP YELLOW", "SEPIA_YELLOW" }, PhotoEffect.VarColorfull);
	}

	@Test
	public void finishOpensTheArtEditorOrReturnsToIt() {
		File photo = picture("f.jpg", 280, 550, RED, RED);
		SlicePhotoActivity a = editor(photo, true).get();
		// A new editor's Finish starts MainActivity with the art written to HelperUI.tmp_photo, 3
		// × 280 = 840 wide.
		a.findViewById(R.id.finishBtn).performClick();
		waitFor(a::isFinishing);
		Intent main = nextStarted(a);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		File art = new File(main.getStringExtra(MainActivity.id_pathArtPhoto));
		assertEquals(new File(ext, HelperUI.tmp_photo), art);
		assertEquals(840, BitmapFactory.decodeFile(art.getPath()).getWidth());

		SlicePhotoActivity back = editor(photo, false).get();
		// When reopened from the art editor, finishing returns RESULT_OK with three paths, the
		// effects and the same art path, and starts nothing.
		back.findViewById(R.id.finishTextView).performClick();
		waitFor(back::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
		Intent result = shadowOf(back).getResultIntent();
		assertEquals(3, result.getStringArrayExtra("pathPhoto").length);
		assertArrayEquals(PhotoEffect.VarColorfull, result.getStringArrayExtra("efekPhoto"));
		assertEquals(art.getPath(), result.getStringExtra(MainActivity.id_pathArtPhoto));
	}

	@Test
	public void aFailedFinishWarnsAndKeepsTheEditorOpen() {
		SlicePhotoActivity a = editor(picture("w.jpg", 280, 550, RED, RED), true).get();
		// A directory in place of the art file keeps the art from being written, so Finish must
		// warn with warning_sdcard and leave the editor open.
		assertTrue(new File(ext, HelperUI.tmp_photo).mkdir());
		a.findViewById(R.id.finishBtn).performClick();
		waitRendered(a);
		assertFalse(a.isFinishing());
		assertEquals(a.getString(R.string.warning_sdcard), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void changeThisPhotoChangesOnlyTheTouchedSliceAndChangeAllChangesEvery() {
		ActivityController<SlicePhotoActivity> c = editor(picture("tmp_bradano0.jpg", 280, 550, RED, RED), true);
		SlicePhotoActivity a = c.get();
		// Entry 2 on slice 0 is change this photo.
		photoMenu(a, 0, 2);
		Intent pick = nextStarted(a);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked(picture("blue.jpg", 280, 550, BLUE, BLUE)));
		Intent crop = nextStarted(a);
		// The crop result hands back the path the crop request named, without running the cropper.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", crop.getStringExtra("image-path")));
		// A device pauses and resumes the activity around a result, while receiveResult only
		// delivers it.
		c.pause().resume();
		waitRendered(a);
		assertNear(BLUE, art(a).getPixel(140, 275));
		assertNear(RED, art(a).getPixel(420, 275));
		assertNear(RED, art(a).getPixel(700, 275));

		// Change all is started from slice 2; the crop asks for the slice width of 280, and both
		// outer slices turn green.
		photoMenu(a, 2, 1);
		pick = nextStarted(a);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked(picture("green.jpg", 280, 550, 0xff00ff00, 0xff00ff00)));
		crop = nextStarted(a);
		assertEquals(280, crop.getIntExtra("outputX", 0));
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", crop.getStringExtra("image-path")));
		c.pause().resume();
		waitRendered(a);
		assertNear(0xff00ff00, art(a).getPixel(140, 275));
		assertNear(0xff00ff00, art(a).getPixel(700, 275));
	}
}
