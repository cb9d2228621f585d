package com.drameto.vision;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.funnyeasy.lib.AdGate;
import com.funnyeasy.lib.AdPopup;
import com.drameto.vision.camera.CameraInfoUtil;
import com.drameto.vision.camera.CameraManager;
import com.drameto.vision.config.Constants;
import com.drameto.vision.filter.FilterChain;
import com.drameto.vision.filter.FilterSource;
import com.drameto.vision.filter.FilterTools;
import com.drameto.vision.util.VerticalSeekBar;
import com.spec.kompsa.night.vision.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Camera screen. The camera is opened in onResume and released in onPause, so camera calls only
 * work between those two.
 */
public class CameraActivity extends Activity {
	private CameraManager cameraManager;
	
	private CameraInfoUtil cameraInfoUtil;
	
	private GPUImage gpuImage;
	
	private FilterSource filterSource;
	
	private FilterChain filterChain;
	
	private FilterTools.FilterAdjuster filterController;
	
	private SeekBar filterSeekBar;
	
	/**
	 * True until the first onResume with an open camera; the parameters and zoom range read then
	 * are kept for later resumes.
	 */
	private boolean needsInit;
	
	private VerticalSeekBar zoomSeekBar;
	
	/**
	 * Read once from the first opened camera and reused after the camera is reopened; null until
	 * then.
	 */
	private Camera.Parameters cameraParameters;
	
	private String filterInfo;
	
	private TextView filterInfoView;
	
	private ImageButton backButton;
	
	private ImageButton captureButton;
	
	private ImageButton moreButton;
	
	/**
	 * Listen to filter seek bar 
	 */
	private SeekBar.OnSeekBarChangeListener filterSeekListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public final void onStopTrackingTouch(final SeekBar seekBar) {
		}
		
		@Override
		public final void onStartTrackingTouch(final SeekBar seekBar) {
		}
		
		@Override
		public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
			// Also runs for setProgress(50) in onCreate, which gives the filter its starting
			// strength.
			filterController.adjust(progress);
			
			filterInfo = getString(R.string.filter_str1) + "\n";
			
			// During onCreate's setProgress(50) the zoom bar is not assigned yet, so fixed 50% and
			// 0% are shown.
			if (filterSeekBar != null && zoomSeekBar != null) {
				filterInfo += getString(R.string.filter_str2) + filterSeekBar.getProgress() + "%\n";
				// Zoom as a share of the bar range, e.g. progress 15 of max 30 gives 50%; a max of
				// 0 gives 0/0 = NaN, which casts to 0%.
				filterInfo += getString(R.string.filter_str3) 
						+ (int) ((zoomSeekBar.getProgress() * 100f) / zoomSeekBar.getMax()) + "%";
			} else {
				filterInfo += getString(R.string.filter_str2) + 50 + "%\n";
				filterInfo += getString(R.string.filter_str3) + 0 + "%";
			}
			
			filterInfoView.setText(filterInfo);
		}
	};
	
	/**
	 * Listen to zoom seek bar 
	 */
	private VerticalSeekBar.OnChangeListener zoomListener = new VerticalSeekBar.OnChangeListener() {
		
		@Override
		public final void onProgressChanged(final VerticalSeekBar seekBar, final int progress) {
			// The bar max is the camera's max zoom step, so progress is the zoom value
			cameraParameters.setZoom(progress);
			cameraManager.getCamera().setParameters(cameraParameters);
			// Compose the info text again with the new zoom share
			filterSeekListener.onProgressChanged(filterSeekBar, filterSeekBar.getProgress(), false);
		}
	};
	
	/**
	 * Process button click event
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		
		@Override
		public final void onClick(final View v) {
			if (v.getId() == R.id.btnBack) {
				// Go back to the MainActivity
				finish();
			} else if (v.getId() == R.id.btnCap) {
				// Hide all buttons and seekbars while taking the picture
				backButton.setVisibility(View.INVISIBLE);
				captureButton.setVisibility(View.INVISIBLE);
				moreButton.setVisibility(View.INVISIBLE);
				filterSeekBar.setVisibility(View.INVISIBLE);
				zoomSeekBar.setVisibility(View.INVISIBLE);
				
				showToast(R.string.caping);
				
				// Focus first, the picture is taken in the focus callback
				cameraManager.getCamera().autoFocus(autoFocusCallback);
			} else if (v.getId() == R.id.btnMore) {
				AdPopup.show(AdPopup.create(CameraActivity.this, "YOUR_PLACEMENT_ID_1"));
			}
		}
	};
	
	/**
	 * Show a short toast
	 * @param msgId string resource of the message
	 */
	private void showToast(final int msgId) {
		Toast.makeText(CameraActivity.this, msgId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Wait call back to take picture
	 */
	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Written into the shared parameters object, so 640x480 and 90 degrees also stay set
			// for later captures and every onResume.
			cameraParameters.setPictureSize(640, 480);
			cameraParameters.setRotation(90);
			
			// The success flag is not checked, so the capture runs even when focus fails.
			cameraManager.getCamera().setParameters(cameraParameters);
			// Take a picture
			cameraManager.getCamera().takePicture(null, null, pictureCallback);
		}
	};
	
	/**
	 * Save the picture, save a filtered copy of it and delete the original.
	 */
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		
		@Override
		public void onPictureTaken(final byte[] data, final Camera camera) {
			// The full-size JPEG only feeds the filtered copy; the save callback deletes it.
			final File pictureFile = getOutputMediaFile(Constants.ALBUM_NAME);
			
			// A null file (no picture folder) throws here too.
			try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
				fos.write(data);
			} catch (Exception e) {
				System.out.println(e);
				// Nothing to filter: say so and give the camera and controls back
				showToast(R.string.save_fail);
				camera.startPreview();
				for (View control : new View[] {backButton, captureButton, moreButton, filterSeekBar, zoomSeekBar}) {
					control.setVisibility(View.VISIBLE);
				}
				return;
			}
			
			Bitmap picture = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
			
			final GLSurfaceView renderView = findViewById(R.id.cameraSurfaceView);
			// Rendering pauses while the filtered copy is saved; the save callback turns
			// continuous rendering back on.
			renderView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			
			// Save a filtered copy of it
			gpuImage.saveToPictures(picture, Constants.ALBUM_NAME, 
					System.currentTimeMillis() + ".jpg", new GPUImage.OnPictureSavedListener() {
				
				// Restores preview, controls and rendering after a capture.
				@Override
				public void onPictureSaved(final Uri uri) {
					// Delete the large picture
					pictureFile.delete();
					// Start preview again, unless a pause released this camera; a resume starts its own
					if (camera == cameraManager.getCamera()) {
						camera.startPreview();
					}
					showToast(R.string.save_successful);
					
					backButton.setVisibility(View.VISIBLE);
					captureButton.setVisibility(View.VISIBLE);
					moreButton.setVisibility(View.VISIBLE);
					filterSeekBar.setVisibility(View.VISIBLE);
					zoomSeekBar.setVisibility(View.VISIBLE);
					
					// Resume surface view
					renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
				}
			});
		}
	};
	
	/**
	 * Picture location and file for taking a picture
	 * @param albumName name of the picture folder
	 * @return the picture file, or null if the folder can't be created
	 */
	private File getOutputMediaFile(final String albumName) {
		File mediaFile = null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        // exists() comes first because mkdirs() returns false for a folder that already exists.
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            
            // The pattern has one-second resolution, so two captures within the same second get
            // the same name.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }

        return mediaFile;
	}
	
	/**
	 * Builds views and the filter pipeline; the camera itself is opened in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.aty_camera);
		
		/*
		 * Initialize GPUImage
		 */
		gpuImage = new GPUImage(this);
		// The surface is attached before CameraManager gets this GPUImage to render the camera
		// into.
		gpuImage.setGLSurfaceView(findViewById(R.id.cameraSurfaceView));
		
		/*
		 * CameraInfoUtil
		 */
		cameraInfoUtil = new CameraInfoUtil();

		cameraManager = new CameraManager(gpuImage, cameraInfoUtil, CameraActivity.this);
		
		//Filter information
		filterInfoView = findViewById(R.id.filterInfoTV);
		filterInfoView.setText(R.string.filter_str1);
		
		//Filter chain
		filterChain = new FilterChain((byte) 0);
		//Filter controller
		filterSource = new FilterSource();
		// The adjuster and GPUImage share the same chain object, so adjust() changes what is
		// rendered.
		filterController = new FilterTools.FilterAdjuster(filterChain);
		gpuImage.setFilter(filterChain);
		
		//Filter seek bar
		filterSeekBar = findViewById(R.id.filterSB);
		// Set before setProgress(50) so that value reaches the listener; setProgress only notifies
		// when the value changes.
		filterSeekBar.setOnSeekBarChangeListener(filterSeekListener);
		//Set default progress
		filterSeekBar.setProgress(50);
		
		//Zoom seek bar
		zoomSeekBar = findViewById(R.id.zoomSB);
		zoomSeekBar.setOnChangeListener(zoomListener);
		
		// The next onResume reads the camera parameters and zoom range.
		needsInit = true;
		
		backButton = findViewById(R.id.btnBack);
		backButton.setOnClickListener(buttonClickListener);
		captureButton = findViewById(R.id.btnCap);
		captureButton.setOnClickListener(buttonClickListener);
		moreButton = findViewById(R.id.btnMore);
		moreButton.setOnClickListener(buttonClickListener);
		
		if (AdGate.isEnabled(this)) {
			if (AdGate.isReady(this)) {
				AdPopup.show(AdPopup.create(CameraActivity.this, "YOUR_PLACEMENT_ID_2"));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		// Released on every pause so other apps can open the camera; onResume opens it again.
		cameraManager.releaseCamera();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		try {
			cameraManager.setupCamera();
		} catch (Exception e) {
			e.printStackTrace();
			showToast(R.string.init_camera_fail);
			// When finish() already ran here, isFinishing() below keeps the toast and finish from
			// repeating.
			finish();
		}

		// The camera could not be opened
		if (cameraManager.getCamera() == null) {
			if (!isFinishing()) {
				showToast(R.string.init_camera_fail);
				finish();
			}
			// Everything below needs an open camera.
			return;
		}

		if (needsInit) {
			needsInit = false;
			
			//Reset zoom value to default
			cameraParameters = cameraManager.getCamera().getParameters();
			// The bar max equals the camera's max zoom step, so progress goes straight into
			// setZoom.
			zoomSeekBar.setMax(cameraParameters.getMaxZoom());
			zoomSeekBar.setProgress(0);
		}
		
		// Reapplied on every resume because a newly opened camera does not keep settings from the
		// released one.
		filterController.adjust(filterSeekBar.getProgress());
		cameraParameters.setZoom(zoomSeekBar.getProgress());
		cameraManager.getCamera().setParameters(cameraParameters);
	}
}
