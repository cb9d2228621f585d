package com.drameto.vision.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn upright: 0 at the bottom, max at the top.
 */
public class VerticalSeekBar extends SeekBar {
	
	/**
	 * Told when a touch moves the bar
	 */
	public interface OnChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress);
	}
	
	private OnChangeListener listener;
	
	public VerticalSeekBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnChangeListener(final OnChangeListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		// The horizontal bar is laid out with width and height swapped
		super.onSizeChanged(h, w, oldh, oldw);
	}
	
	@Override
	protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	
	@Override
	protected synchronized void onDraw(final Canvas canvas) {
		// Turned a quarter left, so the start of the bar is at the bottom
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}
	
	@Override
	public synchronized void setProgress(final int progress) {
		super.setProgress(progress);
		// The thumb is placed for the swapped size
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// The height of the touch over the bar, as a share of the range; SeekBar keeps it
			// within 0 and max
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			if (listener != null) {
				listener.onProgressChanged(this, getProgress());
			}
			break;
		}
		return true;
	}
}
