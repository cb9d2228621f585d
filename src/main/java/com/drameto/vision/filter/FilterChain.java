package com.drameto.vision.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;

/**
 * The night-vision filter: brightens the picture by a strength, then tints it green.
 */
public class FilterChain extends GPUImageFilterGroup {
	
	/**
	 * Brightness added at full strength; GPUImage's brightness runs from -1 to 1.
	 */
	private static final float MAX_BRIGHTNESS = 0.6f;
	
	private final GPUImageBrightnessFilter brightnessFilter;
	
	/**
	 * @param strength starting strength in percent, 0 to 100
	 */
	public FilterChain(final byte strength) {
		brightnessFilter = new GPUImageBrightnessFilter();
		addFilter(brightnessFilter);
		// Red and blue are dimmed, green kept
		addFilter(new GPUImageRGBFilter(0.3f, 1.0f, 0.3f));
		setStrength(strength);
	}
	
	/**
	 * @param percentage 0 (picture as it is) to 100 (brightest)
	 */
	public void setStrength(final int percentage) {
		brightnessFilter.setBrightness(percentage / 100f * MAX_BRIGHTNESS);
	}
}
