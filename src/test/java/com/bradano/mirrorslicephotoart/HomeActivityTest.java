/*
 * Starts the app as the launcher would and checks each home button. Main opens StyleActivity;
 * collection creates the save folder, then opens CollectionActivity; rate shows a warning. After
 * that, Back asks to exit and OK finishes.
 */
package com.bradano.mirrorslicephotoart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class HomeActivityTest extends AppTestBase {

	@Test
	public void launcherStartsHomeWhoseButtonsOpenTheScreens() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

		home.findViewById(R.id.mainAppBtn).performClick();
		assertEquals(StyleActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		File dir = new File(ext, HelperUI.folderSave);
		home.findViewById(R.id.collectionAppBtn).performClick();
		// The folder must exist once the button is pressed, before the collection screen reads it.
		assertTrue(dir.isDirectory());
		assertEquals(CollectionActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		// With activity checks on, an intent that no installed activity matches is refused, and
		// the rate button must then show the warning_rate text.
		shadowOf(app).checkActivities(true);
		home.findViewById(R.id.rateAppBtn).performClick();
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.warning_rate), shadowOf(warning).getMessage().toString());
		warning.dismiss();

		home.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.confirm_exit), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Finishing can follow queued work, so the looper runs until isFinishing holds.
		waitFor(home::isFinishing);
	}
}
