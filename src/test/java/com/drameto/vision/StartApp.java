/*
 * Renders the start screen as it would appear after launch and writes it out as a PNG. It reports
 * the same OpenGL ES 2.0 device and back camera as CameraActivityTest, then launches MainActivity
 * with the package's launch intent. It runs any queued work and draws the window's decor view into
 * a bitmap.
 */
package com.drameto.vision;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/**
 * Starts the app in Robolectric, the host here, and saves a picture of the start screen as
 * target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	
	@Test
	public void start() throws Exception {
		// The device: OpenGL ES 2.0 and a back camera
		Application app = RuntimeEnvironment.getApplication();
		ConfigurationInfo gl = new ConfigurationInfo();
		// 0x20000 keeps the major version 2 in the upper 16 bits, so it reports OpenGL ES 2.0.
		gl.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		
		// Launched as the launcher would
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Passing the launcher's intent gives MainActivity the intent it would get when started
		// from the home screen.
		View screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get().getWindow().getDecorView();
		// Idling runs the banner's posted load, so the picture shows the banner visible.
		shadowOf(Looper.getMainLooper()).idle();
		
		// The bitmap takes the decor view's size, known only after setup has laid it out; NATIVE
		// graphics mode makes draw produce real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality of 100 is ignored; the relative path resolves
			// against the working directory.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
