package com.drameto.vision.camera;

/**
 * Holder for camera information
 */
public final class CameraInfoHolder {
	
	/**
	 * Sensor rotation in degrees, copied from Camera.CameraInfo: 0, 90, 180 or 270.
	 */
	public int orientation;

	/**
	 * A Camera.CameraInfo facing constant.
	 */
	public int facing;
}
