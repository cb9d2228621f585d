/*
 * Checks the start screen under Robolectric: the banner appears once its ad loads, the start
 * button opens the camera screen, and the more and back buttons behave as expected. The ad calls
 * are seen only through log lines and Robolectric's shadows.
 */
package com.drameto.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.spec.kompsa.night.vision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	private MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}
	
	@Test
	public void startScreenShowsButtonsAndBannerOnceLoaded() {
		// Only create has run, so the banner is expected to be still hidden.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		View banner = controller.get().findViewById(R.id.adlayout);
		assertEquals(View.GONE, banner.getVisibility());
		
		controller.start().resume().visible();
		// loadAd posts onAdLoaded to the view's queue; idling the main looper runs it, and the
		// banner is then expected to be visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(controller.get().findViewById(R.id.btnStart).isShown());
		assertTrue(controller.get().findViewById(R.id.btnMore).isShown());
	}
	
	@Test
	public void startOpensCameraScreen() {
		MainActivity activity = open();
		activity.findViewById(R.id.btnStart).performClick();
		// Robolectric records the started intent instead of launching it, so the next started
		// activity names the target.
		assertEquals(CameraActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void moreShowsInterstitialAndPopup() {
		open().findViewById(R.id.btnMore).performClick();
		String logs = ShadowLog.getLogs().toString();
		assertTrue(logs, logs.contains("showInterstitial"));
		assertTrue(logs, logs.contains("show YOUR_PLACEMENT_ID_1"));
	}
	
	@Test
	public void backClosesThroughHelper() {
		MainActivity activity = open();
		activity.onBackPressed();
		// Finishing happens only once the main looper runs the queued message; LifecycleHelper's
		// handler finishes the activity on message 3.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
