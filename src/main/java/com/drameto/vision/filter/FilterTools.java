package com.drameto.vision.filter;

/**
 * Tools for changing filters
 */
public final class FilterTools {
	
	/**
	 * Sets the strength of a filter chain from a seek bar progress.
	 */
	public static class FilterAdjuster {
		
		private final FilterChain filterChain;
		
		public FilterAdjuster(final FilterChain filterChain) {
			this.filterChain = filterChain;
		}
		
		/**
		 * @param percentage seek bar progress, 0 to 100
		 */
		public void adjust(final int percentage) {
			filterChain.setStrength(percentage);
		}
	}
}
