package com.drameto.vision.camera;

import android.hardware.Camera;

/**
 * Utilities for reading camera information
 */
public final class CameraInfoUtil {
	
	/**
	 * Read information of the first camera
	 * @param camInfo holder that receives facing and orientation
	 */
	public static void readCameraInfo(CameraInfoHolder camInfo) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		
		// The facing constant is passed as the camera index, so camera id 0 is always read.
		Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
		
	    camInfo.facing = info.facing;
	    camInfo.orientation = info.orientation;
	}
}
