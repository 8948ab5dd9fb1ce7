/*
 * Runs the collection screen over a save folder holding a.jpg, b.JPG and notes.txt. It follows the
 * first listed picture through open, set-as, share and delete, then closes the overlay by button
 * and by Back, and ends at the question about going home. A count of 2 shows that the text file is
 * left out and the upper-case extension is kept.
 */
package com.bradano.mirrorslicephotoart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class CollectionActivityTest extends AppTestBase {

	@Test
	public void savedPicturesAreListedOpenedOfferedAndDeleted() throws Exception {
		File folder = new File(ext, HelperUI.folderSave);
		folder.mkdir();
		// Both halves share one colour, so each picture is a single plain colour.
		picture(HelperUI.folderSave + "/a.jpg", 100, 100, 0xffff0000, 0xffff0000);
		picture(HelperUI.folderSave + "/b.JPG", 100, 100, 0xff0000ff, 0xff0000ff);
		new File(folder, "notes.txt").createNewFile();
		CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.collectionGridView);
		View overlay = a.findViewById(R.id.collectionLayoutView);
		assertEquals(2, grid.getAdapter().getCount());

		// The item is kept by name because the intents and the deletion below must refer to this
		// file.
		String first = (String) grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		a.findViewById(R.id.setAsColBtn).performClick();
		// Set-as and share each start a wrapping intent whose EXTRA_INTENT holds the real one;
		// both must point at the opened file.
		Intent setAs = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals(Uri.fromFile(new File(folder, first)), setAs.getData());
		a.findViewById(R.id.shareColBtn).performClick();
		Intent send = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(folder, first)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		a.findViewById(R.id.delColBtn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper runs until the dialog closes, and only then are the file and the list
		// checked.
		waitFor(() -> !ask.isShowing());
		assertFalse(new File(folder, first).exists());
		assertEquals(1, grid.getAdapter().getCount());
		// Deleting also hides the overlay.
		assertEquals(View.GONE, overlay.getVisibility());

		grid.performItemClick(null, 0, 0);
		a.findViewById(R.id.closeColBtn).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		grid.performItemClick(null, 0, 0);
		// With the overlay open, the first Back only hides it; the second asks about going home.
		a.onBackPressed();
		assertEquals(View.GONE, overlay.getVisibility());
		a.onBackPressed();
		assertEquals(a.getString(R.string.back_home), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
