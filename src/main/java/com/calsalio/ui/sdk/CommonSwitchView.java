/*
 * On/off switch drawn on a canvas: a track, which is a drawable or a thick line in the on or off
 * colour, and a slider, which is a drawable or a circle. slideX is the slider's left edge and runs
 * from 0 (off) to viewWidth - viewHeight (on). Dragging moves it directly, while taps and releases
 * call animateSwitch, which sets the new state and starts a Scroller that computeScroll reads back
 * into slideX on each frame. onMeasure stores viewWidth, viewHeight and radius, which drawing and
 * touch handling rely on, and XML colour values replace the matching drawables with paint colours.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 自定义控件Switch
 *
 */
public class CommonSwitchView extends View implements View.OnClickListener {

	private Drawable onDrawable;
	private Drawable offDrawable;

	private Drawable slideOnDrawable;
	private Drawable slideOffDrawable;

	/**
	 * bgPaint draws the line track and slidePaint the circle slider; updatePaints sets their
	 * colours and styles for the current state.
	 */
	private Paint slidePaint;
	private Paint bgPaint;

	private Path onPath;
	private Path offPath;

	private int viewWidth;
	private int viewHeight;
	private int radius;
	/**
	 * Left edge of the slider in pixels, kept within 0..viewWidth - viewHeight by touch handling.
	 */
	private int slideX;

	private float downX;
	private float downY;

	/**
	 * Value of slideX when the gesture or animation started, used as the base for drag deltas.
	 */
	private int startOffset;// 起始点偏移量

	private Scroller scroller;

	/**
	 * Used only when the matching drawable was missing or given as a plain colour; without XML
	 * attributes these stay 0.
	 */
	private int offColor;
	private int onColor;
	private int slideOffColor;
	private int slideOnColor;

	private final int defaultPadding = 10;
	private final int defaultMargin = 10;
	/**
	 * Height used for wrap_content or unspecified heights when no track drawable applies to the
	 * current state.
	 */
	private final int defaultHeight = 120;


	private boolean switchOn = false;

	/**
	 * When false, onTouchEvent consumes every event without moving the slider.
	 */
	private boolean clickable = true;

	public CommonSwitchView(Context context) {
		this(context, null);
	}

	public CommonSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public CommonSwitchView(Context context, AttributeSet attrs,
							int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	/**
	 * Scroller positions are slider centres, hence the viewHeight / 2 added here and subtracted in
	 * computeScroll. Example: width 300, height 120, slideX 0, turning on: the scroll runs from 60
	 * by 180 to 240, which computeScroll maps back to slideX 180 = 300 - 120.
	 */
	private void animateSwitch(boolean warn) {
		setmIsSwitchOn(warn);
		startOffset = slideX;
		if (switchOn)
			scroller.startScroll(startOffset + viewHeight / 2, 0, viewWidth
					- viewHeight - startOffset, 0, 300);
		else
			scroller.startScroll(startOffset + viewHeight / 2, 0,
					-startOffset, 0, 300);
		// Starts the redraw chain; each computeScroll posts the next invalidate until the Scroller
		// finishes.
		invalidate();
	}


	private void init(Context context, AttributeSet attrs, int defStyleAttr) {

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.common_switch_view, defStyleAttr, 0);

			offDrawable = ta
					.getDrawable(R.styleable.common_switch_view_common_switch_off);
			onDrawable = ta
					.getDrawable(R.styleable.common_switch_view_common_switch_on);

			slideOnDrawable = ta
					.getDrawable(R.styleable.common_switch_view_common_switch_slide_on);
			slideOffDrawable = ta
					.getDrawable(R.styleable.common_switch_view_common_switch_slide_off);
			// A ColorDrawable value is read again as a colour, so the line or circle is painted in
			// it instead of a drawable being drawn; the exact class check leaves subclasses of
			// ColorDrawable as drawables.
			if (offDrawable == null
					|| offDrawable.getClass() == ColorDrawable.class) {

				offDrawable = null;

				offColor = ta.getColor(
						R.styleable.common_switch_view_common_switch_off,
						getResources().getColor(R.color.color5));
			}
			if (onDrawable == null
					|| onDrawable.getClass() == ColorDrawable.class) {
				onDrawable = null;
				onColor = ta.getColor(
						R.styleable.common_switch_view_common_switch_on,
						getResources().getColor(R.color.progress_progress_color));
			}

			if (slideOnDrawable == null
					|| slideOnDrawable.getClass() == ColorDrawable.class) {
				slideOnDrawable = null;
				slideOnColor = ta
						.getColor(
								R.styleable.common_switch_view_common_switch_slide_on,
								getResources().getColor(R.color.color6));
			}
			if (slideOffDrawable == null
					|| slideOffDrawable.getClass() == ColorDrawable.class) {

				slideOffDrawable = null;
				slideOffColor = ta
						.getColor(
								R.styleable.common_switch_view_common_switch_slide_off,
								getResources().getColor(R.color.color3));
			}

			ta.recycle();
		}

		scroller = new Scroller(context);
		bgPaint = new Paint();
		slidePaint = new Paint();
		offPath = new Path();
		onPath = new Path();
		// A stroke width of 10 gives the line track its thickness, and makes the slider a ring
		// when it is drawn with STROKE.
		slidePaint.setStrokeWidth(10);
		bgPaint.setStrokeWidth(10);
		bgPaint.setAntiAlias(true);
		slidePaint.setAntiAlias(true);

		// Sets the colours for the off state, since switchOn starts false.
		updatePaints();

		setOnClickListener(this);
	}

	/**
	 * In the off state the circle slider is hollow only when neither track drawable is set; with a
	 * track drawable, or in the on state, it is filled.
	 */
	private void updatePaints() {
		if (!switchOn) {
			bgPaint.setColor(offColor);
			slidePaint.setColor(slideOffColor);
			bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (offDrawable != null || onDrawable != null)
				slidePaint.setStyle(Paint.Style.FILL);
			else
				slidePaint.setStyle(Paint.Style.STROKE);
		} else {
			bgPaint.setColor(onColor);
			slidePaint.setColor(slideOnColor);
			bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			slidePaint.setStyle(Paint.Style.FILL);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Turns the Scroller's centre position back into the slider's left edge.
			slideX = scroller.getCurrX() - viewHeight / 2;
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// draw off
		if (offDrawable == null) {
			offPath.reset();
			offPath.moveTo(radius * 2 + defaultPadding, viewHeight / 2);
			bgPaint.setColor(offColor);

			offPath.lineTo(viewWidth - radius * 2 - defaultPadding,
					viewHeight / 2);
			canvas.drawPath(offPath, bgPaint);

		} else if (!switchOn) {
			offDrawable.setBounds(0, 0, viewWidth, viewHeight);
			offDrawable.draw(canvas);
		}
		// draw on
		if (onDrawable == null) {
			onPath.reset();
			onPath.moveTo(radius * 2 + defaultPadding, viewHeight / 2);
			bgPaint.setColor(onColor);

			// Example: width 300, height 120 gives radius 50, so the line starts at x 110; with
			// slideX 90 its end would be 200 but is capped at 190.
			onPath.lineTo(Math.min(slideX + radius * 2 + defaultPadding,
					viewWidth - radius * 2 - defaultPadding), viewHeight / 2);

			canvas.drawPath(onPath, bgPaint);
		} else if (switchOn) {
			onDrawable.setBounds(0, 0, viewWidth, viewHeight);
			onDrawable.draw(canvas);
		}
		// draw slide part
		if (!switchOn) {
			if (slideOffDrawable == null) {
				canvas.drawCircle(slideX + viewHeight / 2, viewHeight / 2,
						radius, slidePaint);
			} else {
				// Slider drawables are drawn at their intrinsic size from the top-left point
				// (slideX, 0), not scaled to the view height.
				slideOffDrawable.setBounds(slideX,
						0,
						slideX + slideOffDrawable.getIntrinsicWidth(),
						slideOffDrawable.getIntrinsicHeight()
				);
				slideOffDrawable.draw(canvas);
			}
		} else {
			if (slideOnDrawable == null) {
				canvas.drawCircle(slideX + viewHeight / 2, viewHeight / 2,
						radius, slidePaint);
			} else {
				slideOnDrawable.setBounds(slideX, 0,
					slideX + slideOnDrawable.getIntrinsicWidth(),
						slideOnDrawable.getIntrinsicHeight());
				slideOnDrawable.draw(canvas);
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		switch (widthMode) {
			// precise lengths:
			case MeasureSpec.EXACTLY: {
				break;
			}

			// wrap_content lengths:
			case MeasureSpec.AT_MOST: {
				// With a track drawable for the current state, wrap_content and unspecified widths
				// shrink to its intrinsic width; otherwise the offered width is kept.
				if (switchOn && onDrawable != null)
					widthSize = Math
							.min(widthSize, onDrawable.getIntrinsicWidth());
				else if (!switchOn && offDrawable != null)
					widthSize = Math
							.min(widthSize, offDrawable.getIntrinsicWidth());
				break;
			}
			// undefined lengths (eg ScrollView)
			case MeasureSpec.UNSPECIFIED: {
				if (switchOn && onDrawable != null)
					widthSize = Math
							.min(widthSize, onDrawable.getIntrinsicWidth());
				else if (!switchOn && offDrawable != null)
					widthSize = Math
							.min(widthSize, offDrawable.getIntrinsicWidth());
				break;
			}
			default:
				break;
		}

		// height
		switch (heightMode) {
			// precise lengths:
			case MeasureSpec.EXACTLY:

				break;

			// wrap_content lengths:
			case MeasureSpec.AT_MOST:
				// Without a track drawable for the current state the height becomes defaultHeight
				// (120), whatever size was offered.
				if (switchOn && onDrawable != null)
					heightSize = Math.min(heightSize, onDrawable
							.getIntrinsicHeight());
				else if (!switchOn && offDrawable != null)
					heightSize = Math.min(widthSize, offDrawable
							.getIntrinsicHeight());
				else
					heightSize = defaultHeight;
				break;

			// undefined lengths (eg ScrollView)
			case MeasureSpec.UNSPECIFIED:
				if (switchOn && onDrawable != null)
					heightSize = Math.min(heightSize, onDrawable
							.getIntrinsicHeight());
				else if (!switchOn && offDrawable != null)
					heightSize = Math.min(widthSize, offDrawable
							.getIntrinsicHeight());
				else
					heightSize = defaultHeight;
				break;
			default:
				break;
		}
		viewWidth = widthSize;
		viewHeight = heightSize;
		// The circle radius leaves 10 pixels between the slider and the top and bottom edges; for
		// example a height of 120 gives a radius of 50.
		radius = (viewHeight) / 2- 10;

		// The base measurement is kept unless it is shorter than the computed height, in which
		// case the computed width and height replace it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getMeasuredHeight() < viewHeight) {
			setMeasuredDimension(widthSize, heightSize);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!clickable)
			return true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// Drag deltas are measured from the slider position at touch down.
				startOffset = slideX;
				break;
			case MotionEvent.ACTION_MOVE: {
				slideX = startOffset + (int) (event.getX() - downX);
				// Clamped so the slider stays inside the track.
				if (slideX < 0)
					slideX = 0;
				else if (slideX > viewWidth - viewHeight)
					slideX = viewWidth - viewHeight;
				invalidate();
				break;
			}
			case MotionEvent.ACTION_UP:
				//移动过程小于10时触发点击
				if (Math.abs(event.getX() - downX) < 10) {
					animateSwitch(!switchOn);
				} else {
					slideX = startOffset + (int) (event.getX() - downX);
					if (slideX < 0)
						slideX = 0;
					else if (slideX > viewWidth - viewHeight)
						slideX = viewWidth - viewHeight;
					// After a drag, the side of the midpoint the slider is on decides the state:
					// the left half turns it off, the right half on, and animateSwitch slides it
					// to that end. Example: width 300, height 120 puts the midpoint at 90, so a
					// release at slideX 100 turns it on.
					if (slideX < (viewWidth - viewHeight) / 2) {
						if (!switchOn)
							animateSwitch(switchOn);
						else
							animateSwitch(!switchOn);
					} else {
						if (!switchOn)
							animateSwitch(!switchOn);
						else
							animateSwitch(switchOn);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL: {

				// A cancelled gesture settles the same way as a drag release, using the position
				// from the last event.
				slideX = startOffset + (int) (event.getX() - downX);
				if (slideX < 0)
					slideX = 0;
				else if (slideX > viewWidth - viewHeight)
					slideX = viewWidth - viewHeight;
				if (slideX < (viewWidth - viewHeight) / 2) {
					if (!switchOn)
						animateSwitch(switchOn);
					else
						animateSwitch(!switchOn);
				} else {
					if (!switchOn)
						animateSwitch(!switchOn);
					else
						animateSwitch(switchOn);
				}
				break;
			}
			default:
				break;
		}
		// Passing the event on lets the base View do its own click handling after the slider has
		// been updated.
		return super.onTouchEvent(event);
	}

	/**
	 * Sets the state and the paint colours only; it neither moves the slider nor requests a
	 * redraw, which animateSwitch adds.
	 */
	public void setmIsSwitchOn(boolean warn) {
		switchOn = warn;
		updatePaints();
	}

	@Override
	public void onClick(View v) {

	}
}
