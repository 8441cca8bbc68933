package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: Robolectric builds the Application and the launcher activity named
 * by the manifest, lets them run, follows the screens they start and saves a picture of each one
 * to target/start-N-Screen.png. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int n = 0; intent != null && n < 5; n++) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			Host.run(3000);
			View root = activity.getWindow().getDecorView();
			endAnimations(root);
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/start-" + n + "-" + screen.getSimpleName() + ".png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	/** The host draws no frames here, so the screen's animations are shown where they end. */
	private static void endAnimations(View view) {
		if (view.getAnimation() != null)
			view.getAnimation().setStartTime(-100000);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				endAnimations(((ViewGroup) view).getChildAt(i));
	}
}
