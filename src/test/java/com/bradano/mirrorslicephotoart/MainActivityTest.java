/*
 * Drives the art editor, MainActivity, in Robolectric through its background, save, share, photo
 * and leave paths, and checks the outcome by reading pixels of the shown bitmap and the intents it
 * starts. Each test first builds the editor with editor(), which writes a slice photo and an art
 * photo and waits for the first render. Every action that re-renders must be followed by
 * waitRendered before pixels are read, or the previous image is checked. Results of started
 * activities are fed back by hand with receiveResult.
 */
package com.bradano.mirrorslicephotoart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bradano.mirrorslicephotoart.crop.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MainActivityTest extends AppTestBase {
	/**
	 * Opaque ARGB values; GREEN is what the colour picker gives for hue 120 at full saturation and
	 * brightness.
	 */
	private static final int RED = 0xffff0000, GREEN = 0xff00ff00;
	/**
	 * Kept by editor() so the leaving test can check afterwards that both files were deleted.
	 */
	private File slice, art;

	/** The art editor as the slice editor's Finish starts it. */
	private ActivityController<MainActivity> editor() {
		// Three slices 280 wide make up the 840-wide art photo below, the width the slice editor
		// also writes.
		slice = picture("tmp_bradano0.jpg", 280, 550, RED, RED);
		art = picture(HelperUI.tmp_photo, 840, 550, RED, 0xff0000ff);
		// These extras use the keys the slice editor's result carries; the effects array is a
		// copy, so nothing the activity does to it reaches the shared constant.
		Intent i = new Intent().putExtra("pathPhoto", new String[] { slice.getPath(), slice.getPath(), slice.getPath() })
				.putExtra("efekPhoto", PhotoEffect.VarColorfull.clone()).putExtra("variationEffect", "Colorful")
				.putExtra(MainActivity.id_pathArtPhoto, art.getPath()).putExtra(MainActivity.id_colorBackground, Color.BLACK)
				.putExtra(MainActivity.id_isAsset, true);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
		waitRendered(c.get());
		return c;
	}

	/**
	 * The editor hides loadingTextView when a render finishes, so its visibility is the signal
	 * these tests wait on.
	 */
	private static void waitRendered(MainActivity a) {
		waitFor(() -> a.findViewById(R.id.loadingTextView).getVisibility() == View.GONE);
	}

	/** The colour of the background where no art covers it. */
	private static int background(MainActivity a) {
		// Checking the width first makes sure the pixel comes from the full art canvas of
		// HelperUI.sizeArt and not from some other bitmap.
		Bitmap shown = shown((ImageView) a.findViewById(R.id.mainImageView));
		assertEquals(HelperUI.sizeArt, shown.getWidth());
		return shown.getPixel(10, 10);
	}

	/**
	 * As the tests use it, which = 0 opens the colour picker, 1 the picture categories and 2 the
	 * gallery.
	 */
	private static void backgroundMenu(MainActivity a, int which) {
		a.findViewById(R.id.backgroundButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	private static void pickColour(MainActivity a, int hue, int button) {
		backgroundMenu(a, 0);
		// The three bars form an HSV colour; with saturation and brightness at 100, hue 120 gives
		// GREEN and hue 240 gives blue.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) picker.findViewById(R.id.hueBar)).setProgress(hue);
		((SeekBar) picker.findViewById(R.id.saturationBar)).setProgress(100);
		((SeekBar) picker.findViewById(R.id.brightnessBar)).setProgress(100);
		picker.getButton(button).performClick();
		// The dialog must close first; only then is the render that its button triggers waited
		// for.
		waitFor(() -> !picker.isShowing());
		waitRendered(a);
	}

	@Test
	public void colourPickerOkSetsTheBackgroundAndCancelKeepsIt() {
		MainActivity a = editor().get();
		assertNear(Color.BLACK, background(a));
		pickColour(a, 120, DialogInterface.BUTTON_POSITIVE);
		assertNear(GREEN, background(a));
		// Cancel on hue 240 must leave the green set by the previous OK.
		pickColour(a, 240, DialogInterface.BUTTON_NEGATIVE);
		assertNear(GREEN, background(a));
	}

	@Test
	public void saveWritesTheArtAndShareOffersIt() {
		MainActivity a = editor().get();
		File folder = new File(ext, HelperUI.folderSave);
		a.findViewById(R.id.saveButton).performClick();
		waitRendered(a);
		// One save writes one JPEG of 1000 by 1000 pixels, the same size the gallery crop below
		// asks for.
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(1000, jpeg.getWidth());
		assertEquals(1000, jpeg.getHeight());
		assertEquals(a.getString(R.string.success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		a.findViewById(R.id.shareTextView).performClick();
		waitRendered(a);
		Intent chooser = nextStarted(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).isFile());
		// Sharing writes its own file next to the saved one, so the folder now holds two.
		assertEquals(2, folder.listFiles().length);
	}

	@Test
	public void aFailedSaveOrShareFreesTheButtons() {
		MainActivity a = editor().get();
		// This file, made under the save folder's name, is what makes the save and the share fail.
		picture(HelperUI.folderSave, 10, 10, RED, RED);
		a.findViewById(R.id.saveButton).performClick();
		waitRendered(a);
		a.findViewById(R.id.shareTextView).performClick();
		waitRendered(a);
		// Nothing was started after the failed share, and the colour picker still working shows
		// the buttons were released.
		assertNull(nextStarted(a));
		pickColour(a, 120, DialogInterface.BUTTON_POSITIVE);
		assertNear(GREEN, background(a));
	}

	@Test
	public void pictureCategoryOpensItsThumbnailsAndATapSetsTheBackground() {
		MainActivity a = editor().get();
		// Item 1 opens a dialog of picture categories; the wait holds until its grid exists in a
		// dialog that is showing.
		backgroundMenu(a, 1);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.backgroundImageGridView) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog categories = ShadowDialog.getLatestDialog();
		GridView grid = categories.findViewById(R.id.backgroundImageGridView);
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking position 1 closes the dialog and fills the horizontal strip with that
		// category's two thumbnails.
		grid.performItemClick(null, 1, 0);
		HorizontalListView strip = a.findViewById(R.id.backgroundHorizontallistView);
		waitFor(() -> strip.getVisibility() == View.VISIBLE);
		assertFalse(categories.isShowing());
		assertEquals(2, strip.getAdapter().getCount());
		tapItem(strip, 1);
		waitRendered(a);
		assertNear(0xfffb8c00, background(a));

		// Back first hides the strip; only a second back asks whether to go home.
		a.onBackPressed();
		assertEquals(View.GONE, strip.getVisibility());
		a.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.back_home), shadowOf(ask).getMessage().toString());
	}

	@Test
	public void galleryBackgroundStaysAfterThePhotoIsEditedAndLeavingDeletesTheTemporaryFiles() {
		ActivityController<MainActivity> c = editor();
		MainActivity a = c.get();
		backgroundMenu(a, 2);
		Intent pick = nextStarted(a);
		// A 1200 by 800 gallery pick goes to the cropper, which is asked for 1000 pixels, the art
		// size.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked(picture("green.jpg", 1200, 800, GREEN, GREEN)));
		Intent cropIntent = nextStarted(a);
		assertEquals(1000, cropIntent.getIntExtra("outputX", 0));
		// The real cropper runs, and its result code and intent are handed back as the system
		// would.
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		crop.findViewById(R.id.saveCropBtn).performClick();
		shadowOf(a).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// On a device an activity is paused and resumed around receiving a result, while
		// receiveResult only delivers it, so the lifecycle is played here.
		c.pause().resume();
		waitRendered(a);
		assertNear(GREEN, background(a));

		// The slice editor's Finish result must not reset the gallery background.
		a.findViewById(R.id.photoButton).performClick();
		Intent photo = nextStarted(a);
		SlicePhotoActivity sliceEditor = Robolectric.buildActivity(SlicePhotoActivity.class, photo).setup().get();
		waitFor(() -> sliceEditor.findViewById(R.id.applyTextView).getVisibility() == View.GONE);
		sliceEditor.findViewById(R.id.finishBtn).performClick();
		waitFor(sliceEditor::isFinishing);
		shadowOf(a).receiveResult(photo, shadowOf(sliceEditor).getResultCode(), shadowOf(sliceEditor).getResultIntent());
		c.pause().resume();
		waitRendered(a);
		assertNear(GREEN, background(a));

		// Leaving asks for confirmation; after OK the art, slice and background temporaries must
		// be gone.
		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		assertFalse(art.exists());
		assertFalse(slice.exists());
		assertFalse(new File(ext, HelperUI.tmp_bg).exists());
	}
}
