/*
 * Drives CameraActivity under Robolectric against a faked back camera and checks what the screen
 * does: preview and zoom setup, the filter and zoom bars, capture and save, pause and resume,
 * rotation and the popups. Before each test, device() reports OpenGL ES 2.0 and sets up camera 0
 * with two preview sizes and a zoom range of 30, and each test then builds a fresh activity. Two
 * shadows capture what would otherwise go to GL: the float uniforms drawn and the arguments of the
 * GPUImage save. Helpers reach the activity's private cameraManager and gpuImage fields by
 * reflection.
 */
package com.drameto.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drameto.vision.camera.CameraManager;
import com.drameto.vision.config.Constants;
import com.spec.kompsa.night.vision.R;
import com.funnyeasy.lib.AdGate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Both shadows replace their classes in every test here, and what they record is static, so a test
 * that reads it must clear or reset it first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraActivityTest.RecordingGLES20.class, CameraActivityTest.RecordingGPUImage.class})
public class CameraActivityTest {
	
	/** Records the float uniforms that the filters' programs receive when drawn */
	@Implements(GLES20.class)
	public static class RecordingGLES20 {
		/**
		 * Shared by all tests and added to by every drawn frame;
		 * filterBarChangesStrengthDrawnAndInfo clears it before reading.
		 */
		static final List<Float> uniforms = new ArrayList<>();
		
		@Implementation
		protected static void glUniform1f(int location, float value) {
			uniforms.add(value);
		}
	}
	
	/** Records the hand-over to the save, which needs the GL thread that never runs here */
	@Implements(GPUImage.class)
	public static class RecordingGPUImage {
		/**
		 * Reset to null before each test, so a null after a capture shows that the save was never
		 * handed over.
		 */
		static String savedFolder;
		/**
		 * Kept so a test can finish the save by hand with onPictureSaved, as the GL thread would.
		 */
		static GPUImage.OnPictureSavedListener savedListener;
		
		@Implementation
		protected void saveToPictures(Bitmap bitmap, String folderName, String fileName,
				GPUImage.OnPictureSavedListener listener) {
			savedFolder = folderName;
			savedListener = listener;
		}
	}
	
	private Camera.Parameters parameters;
	
	@Before
	public void device() {
		RecordingGPUImage.savedFolder = null;
		ConfigurationInfo gl = new ConfigurationInfo();
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 reports OpenGL
		// ES 2.0.
		gl.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(gl);
		sensor(Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		// The parameters every later open of camera 0 gets
		Camera camera = Camera.open(0);
		parameters = camera.getParameters();
		// Half of 1280x720 is 640x360, which is listed, so the default setup expects the smaller
		// preview; a test can change this list before open() to try the other case.
		parameters.set("preview-size-values", "1280x720,640x360");
		// This max becomes the zoom bar's max, so a touch at half height gives zoom 15.
		parameters.set("max-zoom", "30");
		// Releasing frees camera 0 for the activity, while the parameters object stays in the
		// field so tests can edit it before opening.
		camera.release();
	}
	
	// Replaces the info of camera 0, the only id registered, so each call changes the sensor that
	// the next setupCamera sees.
	private static void sensor(int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(0, info);
	}
	
	private static CameraActivity open() {
		// setup() runs create, start, resume and visible, so the camera is open and the bars are
		// laid out when this returns.
		return Robolectric.buildActivity(CameraActivity.class).setup().get();
	}
	
	private static Camera camera(CameraActivity activity) {
		return ReflectionHelpers.<CameraManager>getField(activity, "cameraManager").getCamera();
	}
	
	private static GPUImageRenderer renderer(CameraActivity activity) {
		return ReflectionHelpers.<GPUImage>getField(activity, "gpuImage").getRenderer();
	}
	
	private static String info(CameraActivity activity) {
		return ((TextView) activity.findViewById(R.id.filterInfoTV)).getText().toString();
	}
	
	/** Touches the zoom bar at a share of its height from the top */
	private static void touchZoom(CameraActivity activity, float share) {
		View bar = activity.findViewById(R.id.zoomSB);
		long now = SystemClock.uptimeMillis();
		// VerticalSeekBar reads only Y: progress is max minus (int)(max * y / height), so share
		// 0.5 on max 30 gives 30 - 15 = 15; a single ACTION_DOWN already sets the progress.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * share, 0));
	}
	
	@Test
	public void opensBackCameraWithHalfPreviewAndZoomRange() {
		CameraActivity activity = open();
		Camera.Size preview = camera(activity).getParameters().getPreviewSize();
		// 640x360 is exactly half of 1280x720 and is listed, so it is expected in place of the
		// full size.
		assertEquals(640, preview.width);
		assertEquals(360, preview.height);
		assertEquals(30, ((SeekBar) activity.findViewById(R.id.zoomSB)).getMax());
		assertEquals(0, camera(activity).getParameters().getZoom());
		// With display rotation 0 and a back sensor at 90, the preview is turned by 90, the first
		// entry of the back table in angleAndFlipForEachSensorAndRotation.
		assertEquals(Rotation.ROTATION_90, renderer(activity).getRotation());
	}
	
	@Test
	public void previewKeepsListedSizeWhenItsHalfIsNotListed() {
		// 640x480 is listed, but half of 1280x720 is 640x360, which is not, so the preview is
		// expected to stay at 1280x720.
		parameters.set("preview-size-values", "1280x720,640x480");
		Camera.Size preview = camera(open()).getParameters().getPreviewSize();
		assertEquals(1280, preview.width);
		assertEquals(720, preview.height);
	}
	
	@Test
	public void cameraThatCannotOpenEndsTheScreen() {
		// With no camera info left, camera 0 cannot be opened, and the test expects a failure
		// toast and the activity finishing.
		ShadowCamera.clearCameraInfo();
		CameraActivity activity = open();
		assertEquals(activity.getString(R.string.init_camera_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void filterBarChangesStrengthDrawnAndInfo() {
		CameraActivity activity = open();
		// The first frame applies the uniforms queued when the filters were built, so clearing
		// afterwards leaves only what the next change queues.
		renderer(activity).onDrawFrame(null);
		RecordingGLES20.uniforms.clear();
		
		((SeekBar) activity.findViewById(R.id.filterSB)).setProgress(80);
		// The bar's change is queued and reaches the program only on the next frame: 80 / 100 *
		// 0.6 = 0.48 brightness, the only uniform set.
		renderer(activity).onDrawFrame(null);
		assertEquals(1, RecordingGLES20.uniforms.size());
		assertEquals(0.48f, RecordingGLES20.uniforms.get(0), 1e-6f);
		// The zoom line reads 0% because no zoom touch was made.
		assertEquals("Night vision\nStrength: 80%\nZoom: 0%", info(activity));
	}
	
	@Test
	public void zoomBarTouchZoomsCamera() {
		CameraActivity activity = open();
		touchZoom(activity, 0.5f);
		// 30 - (int) (30 * 0.5) = 15 of a max of 30, shown as 50%.
		assertEquals(15, camera(activity).getParameters().getZoom());
		assertTrue(info(activity), info(activity).endsWith("Zoom: 50%"));
	}
	
	@Test
	public void zoomBarBottomIsZeroAndTopIsMax() {
		CameraActivity activity = open();
		SeekBar bar = activity.findViewById(R.id.zoomSB);
		// At the top, y = 0 gives 30 - 0 = 30, the max; at y = height it gives 30 - 30 = 0.
		touchZoom(activity, 0f);
		assertEquals(30, bar.getProgress());
		touchZoom(activity, 1f);
		assertEquals(0, bar.getProgress());
	}
	
	@Test
	public void captureSavesOriginalAndHandsItToGpuImage() {
		CameraActivity activity = open();
		// Clicking capture is expected to hide all five controls and show the capturing toast
		// before the picture is taken.
		activity.findViewById(R.id.btnCap).performClick();
		for (int id : new int[] {R.id.btnBack, R.id.btnCap, R.id.btnMore, R.id.filterSB, R.id.zoomSB}) {
			assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals(activity.getString(R.string.caping), ShadowToast.getTextOfLatestToast());
		
		Camera camera = camera(activity);
		// Completing the auto-focus lets the capture go on; the picture is then expected at
		// 640x480 with rotation 90, matching the back sensor at display rotation 0.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		Camera.Parameters taken = camera.getParameters();
		assertEquals(640, taken.getPictureSize().width);
		assertEquals(480, taken.getPictureSize().height);
		assertEquals(90, shadowOf(taken).getRotation());
		// One JPEG is expected directly in the album folder under public Pictures, named IMG_
		// followed by eight digits, an underscore and six digits.
		File[] album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Constants.ALBUM_NAME).listFiles();
		assertEquals(1, album.length);
		assertTrue(album[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		assertEquals(Constants.ALBUM_NAME, RecordingGPUImage.savedFolder);
		
		// Finishing the save by hand is expected to restart the preview and show the controls
		// again.
		RecordingGPUImage.savedListener.onPictureSaved(null);
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCap).getVisibility());
	}
	
	@Test
	public void captureThatCannotBeWrittenSaysSoAndRestoresControls() throws Exception {
		CameraActivity activity = open();
		// A file where the album folder should be, so no picture can be written into it
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Constants.ALBUM_NAME).createNewFile());
		activity.findViewById(R.id.btnCap).performClick();
		Camera camera = camera(activity);
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// The album path is a plain file, so writing into it fails: the save_fail toast is
		// expected, the controls come back and GPUImage is never asked to save.
		assertEquals(activity.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCap).getVisibility());
		assertNull(RecordingGPUImage.savedFolder);
	}
	
	@Test
	public void saveEndingAfterPauseLeavesReleasedCameraAlone() {
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
		Camera camera = camera(controller.get());
		controller.get().findViewById(R.id.btnCap).performClick();
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// Pause releases the camera while the save is still pending, so the late completion must
		// leave the released camera without a preview.
		controller.pause();
		RecordingGPUImage.savedListener.onPictureSaved(null);
		assertFalse(shadowOf(camera).isPreviewing());
	}
	
	@Test
	public void backFinishes() {
		CameraActivity activity = open();
		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void moreShowsPopup() {
		open().findViewById(R.id.btnMore).performClick();
		// AdPopup.show logs "show " followed by the placement, so the log tells which popup was
		// shown.
		assertTrue(ShadowLog.getLogs().toString().contains("show YOUR_PLACEMENT_ID_1"));
	}
	
	@Test
	public void pauseReleasesAndResumeReappliesZoom() {
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
		Camera first = camera(controller.get());
		touchZoom(controller.get(), 0.5f);
		controller.pause();
		// Pausing is expected to release the camera.
		assertTrue(shadowOf(first).isReleased());
		
		// A newly opened camera does not keep the zoom
		parameters.setZoom(0);
		// Resume opens a new Camera whose parameters start at zoom 0, so a zoom of 15 can only
		// come from the activity applying the bar's value again.
		controller.resume();
		assertNotSame(first, camera(controller.get()));
		assertEquals(15, camera(controller.get()).getParameters().getZoom());
	}
	
	@Test
	public void startUpPopupWhenGateIsReady() {
		// After init, AdGate's isEnabled and isReady both return true, the state in which opening
		// the screen is expected to show the second popup.
		AdGate.init(RuntimeEnvironment.getApplication());
		open();
		assertTrue(ShadowLog.getLogs().toString().contains("show YOUR_PLACEMENT_ID_2"));
	}
	
	@Test
	public void angleAndFlipForEachSensorAndRotation() {
		CameraActivity activity = open();
		CameraManager manager = ReflectionHelpers.getField(activity, "cameraManager");
		// Per display rotation 0, 90, 180, 270: back sensor at 90, front sensor at 270
		Rotation[] back = {Rotation.ROTATION_90, Rotation.NORMAL, Rotation.ROTATION_270, Rotation.ROTATION_180};
		// Front is (270 + degrees) % 360, e.g. 270 + 180 = 450, giving 90; back is (90 - degrees +
		// 360) % 360, e.g. 90 - 180 + 360 = 270.
		Rotation[] front = {Rotation.ROTATION_270, Rotation.NORMAL, Rotation.ROTATION_90, Rotation.ROTATION_180};
		for (int rotation = 0; rotation < 4; rotation++) {
			// Rotation 0 to 3 stands for 0, 90, 180 and 270 degrees, matching the order of the
			// tables.
			shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotation);
			for (boolean isFront : new boolean[] {false, true}) {
				sensor(isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK,
						isFront ? 270 : 90);
				// Releasing and setting up again makes the manager read the new sensor info; only
				// the front camera is expected mirrored, both ways.
				manager.releaseCamera();
				manager.setupCamera();
				assertEquals((isFront ? front : back)[rotation], renderer(activity).getRotation());
				assertEquals(isFront, renderer(activity).isFlippedHorizontally());
				assertEquals(isFront, renderer(activity).isFlippedVertically());
			}
		}
	}
	
	@Test
	public void infoShowsZeroZoomWhenCameraHasNoZoom() {
		// A max zoom of 0 leaves the zoom bar no range, and the info is still expected to read 0%.
		parameters.set("max-zoom", "0");
		CameraActivity activity = open();
		((SeekBar) activity.findViewById(R.id.filterSB)).setProgress(60);
		assertEquals("Night vision\nStrength: 60%\nZoom: 0%", info(activity));
	}
}
