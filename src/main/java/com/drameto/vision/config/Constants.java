package com.drameto.vision.config;

/**
 * App wide constants
 */
public final class Constants {
	
	/**
	 * Folder under the public Pictures directory for the captures and their filtered copies.
	 */
	public static final String ALBUM_NAME = "NightVision";
}
