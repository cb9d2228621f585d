package com.drameto.vision.filter;

/**
 * Source of the filters. CameraActivity only constructs it.
 */
public class FilterSource {
}
