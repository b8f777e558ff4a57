package com.renvenia.shitubang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain progress bar: a grey track whose left part, the given percentage of the width, is
 * filled.
 */
public class ExerciseProgressView extends View {
	/**
	 * Percent of the width to fill. It is not clamped, so values outside 0 to 100 are drawn as
	 * given.
	 */
	private float mProgress;
	private Paint mTrackPaint = new Paint();
	private Paint mProgressPaint = new Paint();

	public ExerciseProgressView(Context context) {
		this(context, null);
	}

	public ExerciseProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExerciseProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTrackPaint.setColor(Color.rgb(0xe0, 0xe0, 0xe0));
		mProgressPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
	}

	/**
	 * @param percent 0 to 100; the bar is redrawn with that share filled.
	 */
	public void setProgress(float percent) {
		mProgress = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The track is drawn first so that the fill paints over its left part.
		canvas.drawRect(0, 0, getWidth(), getHeight(), mTrackPaint);
		// Fill width is the view width times percent / 100. For example, 300 px at 40 gives 120
		// px.
		canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mProgressPaint);
	}
}
