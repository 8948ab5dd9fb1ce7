/*
 * Finds the activity that the package manager's launch intent names, starts it in Robolectric on a
 * 360 by 640 dp xhdpi screen, draws its decor view into a bitmap and saves that bitmap as a PNG.
 */
package com.bradano.mirrorslicephotoart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here, as Android's launcher does, and writes what the
 * screen shows to target/screen.png. Not part of the test run: README names its command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
		// the next line would then throw.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(first, launch).setup().get();
		AppTestBase.waitFor(() -> true);
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; xhdpi is two pixels per dp.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// FileOutputStream does not create missing directories, so target must exist; PNG is
		// lossless and ignores the quality of 100.
		try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen of " + first.getSimpleName() + " written to target/screen.png");
	}
}
