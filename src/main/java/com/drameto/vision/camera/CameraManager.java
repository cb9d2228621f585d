package com.drameto.vision.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import com.drameto.vision.CameraActivity;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Camera control wrapper
 */
public final class CameraManager {
	
	/**
	 * Null before setupCamera, after releaseCamera, or when opening failed.
	 */
	private Camera camera;
	
	private CameraInfoUtil cameraInfoUtil;
	
	private Activity activity;
	
	private GPUImage gpuImage;
	
	public CameraManager(GPUImage gpuImage,final CameraInfoUtil cameraInfoUtil,
			CameraActivity activity) {
		this.gpuImage = gpuImage;
		this.cameraInfoUtil = cameraInfoUtil;
		this.activity = activity;
	}
	
	/**
	 * Try to open the back camera and return it.
	 * @return the camera, or null if it can't be opened
	 */
	private static Camera openCamera() {
		Camera camera = null;
		
		try {
		    // Throws when the camera is busy or unavailable; returns null on devices without a
		    // back camera.
		    camera = Camera.open();
		} catch (Exception e)   {
			e.printStackTrace();
		}
		
		return camera;
	}
	
	/**
	 * Close or pause the camera
	 */
	public void releaseCamera() {
		if (camera == null) {
			return;
		}
		// The preview callback is cleared before release so no frames arrive for a released
		// camera.
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;
	}
	
	/**
	 * Return the current camera instance 
	 * @return camera
	 */
	public Camera getCamera() {
		return camera;
	}
	
	@SuppressWarnings("deprecation")
	public void setupCamera() {
		//Try to open the camera
		camera = openCamera();

		if (camera != null) {
		    Camera.Parameters cameraParameters = camera.getParameters();
		    //Set preview size
		    List<Camera.Size> cameraPreviewSizes = cameraParameters.getSupportedPreviewSizes();
		    int maxPreviewWidth = 0;
		    int maxPreviewHeight = 0;

		    if (cameraPreviewSizes.size() > 0) {
		    	for (Camera.Size size : cameraPreviewSizes) {
		    		// Every real size passes, so the first listed size is taken.
		    		if (size.width >= 0 && size.height >= 0) {
		    			maxPreviewWidth = size.width;
		    			maxPreviewHeight = size.height;
		    			break;
		    		}
		    	}
		    }

		    // Half the chosen size, e.g. 1280x720 becomes 640x360, when the camera lists that size;
		    // else the chosen size itself.
		    int divisor = cameraPreviewSizes.contains(camera.new Size(maxPreviewWidth / 2, maxPreviewHeight / 2)) ? 2 : 1;
		    cameraParameters.setPreviewSize(maxPreviewWidth / divisor, maxPreviewHeight / divisor);

		    try {
		    	// A rejected size is only logged; the camera keeps its previous parameters.
		    	camera.setParameters(cameraParameters);
		    } catch (Exception e) {
		    	System.out.println(e);
		    }

		    //Camera information
		    int currentDeviceOrientation = 0;
		    switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		    case Surface.ROTATION_0:
		    	currentDeviceOrientation = 0;
		    	break;
		    case Surface.ROTATION_90:
		    	currentDeviceOrientation = 90;
		    	break;
		    case Surface.ROTATION_180:
		    	currentDeviceOrientation = 180;
		    	break;
		    case Surface.ROTATION_270:
		    	currentDeviceOrientation = 270;
		    	break;
		    }

		    CameraInfoHolder gingerbreadCameraInfoHolder = new CameraInfoHolder();
		    cameraInfoUtil.readCameraInfo(gingerbreadCameraInfoHolder);
		    //Change the angle
		    int angle;
		    if (gingerbreadCameraInfoHolder.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		        // Front example: sensor 270 at display 90 gives 0. Back example: sensor 90 at
		        // display 270 gives (90 - 270 + 360) % 360 = 180; the +360 keeps the result
		        // non-negative.
		        angle = (currentDeviceOrientation + gingerbreadCameraInfoHolder.orientation) % 360;
		    } else {  // back-facing
		        angle = (gingerbreadCameraInfoHolder.orientation - currentDeviceOrientation + 360) % 360;
		    }
		    
		    boolean setFlipHorizontalAndVertical = false;
		    CameraInfoHolder flipInfoHolder = new CameraInfoHolder();
		    cameraInfoUtil.readCameraInfo(flipInfoHolder);
		    // Both holders read camera 0, so this facing is the same one used for the angle.
		    if (flipInfoHolder.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		    	//Flip
		    	setFlipHorizontalAndVertical = true;
		    }
		    
		  //Start camera preview rendering
			gpuImage.setUpCamera(camera, angle, setFlipHorizontalAndVertical, setFlipHorizontalAndVertical);
		}
	}
}
