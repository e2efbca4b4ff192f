/*
 * Draws a joystick-style control: an outer disc, a knob that follows the finger, and a highlighted
 * arrow for one of the eight ARROW_ORIENTATION sectors. onSizeChanged derives all geometry from
 * the view size and decodes the background drawables plus eight rotated arrow bitmaps. onDraw
 * paints the outer disc, then the arrow, then the knob, falling back to plain coloured circles
 * when a drawable is missing. onTouchEvent moves the knob, resolves the sector through judgePoint,
 * reports it to OnChangeNavArrowOrientationListener, and recentres on release. Detaching recycles
 * the rotated arrows and attaching rebuilds them.
 */
package com.elvoro.view.contents.play.group.window;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elvoro.view.R;

import java.util.HashMap;

public class NavigationPtzControllerView extends View{
	/**
	 * Sector the knob is currently in; null while the knob is centred or inside the inner circle,
	 * which makes drawArrow skip the highlight.
	 */
	private ARROW_ORIENTATION mCurrArrowOrientation;
	private OnChangeNavArrowOrientationListener mOnChangeNavArrowOrientationListener;
	
	private float mOutRadius;
	private float mInnerCenterX;
	private float mInnerCenterY;
	private float mOuterCenterX;
	private float mOuterCenterY;
	private int mOuterCircleWidth;
	private int mOuterCircleHeight;
	private float mInnerRadius;
	private Paint mOuterPaint;
	private Paint mInnerPaint;
	private Paint mInnerPaintBg;
	private Paint mOuterArrowPaint;
	/**
	 * Both are set to the larger of width and height in onSizeChanged, so touch and sector
	 * geometry assume a square of that side centred at half of it.
	 */
	private int mRealWidth;
	private int mRealHeight;
	
	private final RectF mOuterCircleBitmapRectF = new RectF();
	private final RectF mInterCircleBitmapRectF = new RectF();
	
	private static final float INTER_CIRCLE_PER = 0.38f;
	/**
	 * Scales the knob's travel limit to 1.2 × (outer radius − knob radius) from the centre.
	 */
	private static final float OFFSET_INTER_OUT = 1.2F;
	
	private int mOuterCircleDrawableBg;
	private int mInterCircleDrawableBg;
	private int mArrowCircleDrawableBg;
	private Bitmap mOuterCircleBitmap;
	private Bitmap mInterCircleBitmap;
	private final HashMap<ARROW_ORIENTATION, Bitmap> mOuterArrowBitmapMap = new HashMap<ARROW_ORIENTATION, Bitmap>();
	/**
	 * Replaced in init by 360/8/2 + 90 = 22 + 90 = 112 (integer division), so the UP sector spans
	 * −112° to −67° in canvas angles, around straight up at −90°.
	 */
	private int mOffsetAngle = 90;
	private int mOuterWidthSize;
	private int mOuterHeightSize;
	
	/**
	 * Set only on ACTION_DOWN: true when the press lands on the knob, and it gates every later
	 * MOVE, UP and CANCEL.
	 */
	private boolean mIsNavEnabled = false;

	public NavigationPtzControllerView(Context context) {
		this(context, null);
	}

	public NavigationPtzControllerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigationPtzControllerView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	
	/** 改变内圆的位置 */
	private boolean changeInnerCirclePosition(MotionEvent event) {
		final float tx = event.getX();
		final float ty = event.getY();
		
		// Distance is measured from the view centre, not the knob's current position, so a press
		// counts only when it lands within the knob's resting circle.
		final boolean isInInner = Math.pow(tx - mRealWidth / 2, 2) + Math.pow(ty - mRealHeight / 2, 2) <= Math.pow(mInnerRadius, 2);
		final boolean isInArea = Math.pow(tx - mRealWidth / 2, 2) + Math.pow(ty - mRealHeight / 2, 2) <= Math.pow(mOutRadius, 2);
		switch (event.getAction() & 0xFF) {
			// Returning false here (press outside the knob) makes Android stop delivering the rest
			// of the gesture to this view.
			case MotionEvent.ACTION_DOWN:
				if(isInInner) {
					mInnerCenterX = tx;
					mInnerCenterY = ty;
				}
				mIsNavEnabled = isInInner;
				break;
	
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(mIsNavEnabled){
					mInnerCenterX = mRealWidth/2;
					mInnerCenterY = mRealHeight/2;
					mCurrArrowOrientation = null;
					if(mOnChangeNavArrowOrientationListener != null) {
						mOnChangeNavArrowOrientationListener.onChangeFinish();
					}
					postInvalidate();
				}
				break;
	
			case MotionEvent.ACTION_MOVE:
				if (mIsNavEnabled) {
					// Moves still inside the knob radius let it follow freely and clear the
					// sector, calling onChangeFinish on each such move.
					if(isInInner){
						mInnerCenterX = tx;
						mInnerCenterY = ty;
						mCurrArrowOrientation = null;
						if(mOnChangeNavArrowOrientationListener != null) {
							mOnChangeNavArrowOrientationListener.onChangeFinish();
						}
					} else {
						// Unit direction from centre to touch, scaled to the travel limit L = 1.2
						// × (R − r); x is the vertical offset and y the horizontal one. With R =
						// 100 and r = 38 (L = 74.4), a touch at centre + (60, 80) gives rate =
						// 100, x = 59.52 and y = 44.64.
						float gapX = Math.abs(mRealWidth/2 - tx);
						float gapY = Math.abs(mRealHeight/2 - ty);
						float rate = (float) Math.sqrt(Math.pow(gapX, 2)+Math.pow(gapY, 2));
						float x = gapY/rate * (mOutRadius - mInnerRadius)*OFFSET_INTER_OUT;
						float y = gapX/rate * (mOutRadius - mInnerRadius)*OFFSET_INTER_OUT;
						
						//控制在圆内
						if(tx >= mRealWidth/2+y && ty >= mRealHeight/2+x){
							mInnerCenterX = mRealWidth/2 + y;
							mInnerCenterY = mRealHeight/2 + x;
						} else if(tx <= mRealWidth/2-y && ty >= mRealHeight/2+x){
							mInnerCenterX = mRealWidth/2 - y;
							mInnerCenterY = mRealHeight/2 + x;
						} else if(tx >= mRealWidth/2+y && ty <= mRealHeight/2-x){
							mInnerCenterX = mRealWidth/2 + y;
							mInnerCenterY = mRealWidth/2 - x;
						} else if(tx <= mRealWidth/2-y && ty <= mRealHeight/2-x){
							mInnerCenterX = mRealWidth/2 - y;
							mInnerCenterY = mRealWidth/2 - x;
						} else {
							mInnerCenterX = tx;
							mInnerCenterY = ty;
						}
						
						// The sector is chosen from the pinned knob centre, while rate passes the
						// raw touch distance to the listener.
						judgePoint(mInnerCenterX, mInnerCenterY, rate);
					}
					
					postInvalidate();
				}
				break;
	
			default:
				break;
		}
		
		return mIsNavEnabled;
	}
	
	/**
	 * EXACTLY adds the padding on top of the given size; any other mode uses the default from init
	 * plus padding.
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = getPaddingTop() + specSize + getPaddingBottom();
		} else {
			result = getPaddingTop() + mOuterHeightSize + getPaddingBottom();
		}
		return result;
	}
	
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = getPaddingLeft() + specSize + getPaddingRight();
		} else {
			result = getPaddingLeft() + mOuterWidthSize + getPaddingRight();
		}
		return result;
	}
	
	private Paint createPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true); // 抗锯齿
		return paint;
	}
	
	/**
	 * A resource id of 0, the default when the attribute is absent, yields null, which onDraw and
	 * drawArrow replace with drawn shapes. The cast expects a bitmap resource.
	 */
	private Bitmap decodeBitmap(final int drawableId) {
		Bitmap bitmap = null;
		if(drawableId > 0) {
			final BitmapDrawable bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(drawableId);
			if(bitmapDrawable != null) {
				bitmap = bitmapDrawable.getBitmap();
			}
		}
		return bitmap;
	}
	
	private void init(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.navigation_ptz_view);
        this.mOuterCircleDrawableBg = array.getResourceId(R.styleable.navigation_ptz_view_navigation_ptz_outer_circle_bg, 0);
        this.mInterCircleDrawableBg = array.getResourceId(R.styleable.navigation_ptz_view_navigation_ptz_inter_circle_bg, 0);
        this.mArrowCircleDrawableBg = array.getResourceId(R.styleable.navigation_ptz_view_navigation_ptz_arrow_circle_bg, 0);
        array.recycle();

		mOuterPaint = createPaint();
		mInnerPaint = createPaint();
		mInnerPaintBg = createPaint();
		mOuterArrowPaint = createPaint();
		
		// Default size for non-exact measure specs: one fifth of the larger screen dimension, e.g.
		// 1920 × 1080 gives 384 px.
		mOuterHeightSize = mOuterWidthSize = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) / 5;
		
		this.mOffsetAngle = (360 / ARROW_ORIENTATION.values().length)/2 + 90;
	}
	
	/** 根据点所在的扇区确定当前箭头方向 */
	private void judgePoint(final float tx, final float ty, final float rate) {
		// Tests each sector's wedge, clipped to the view bounds. The first wedge containing the
		// point becomes current and is reported with rate; a point in no wedge leaves the previous
		// sector in place.
		for(ARROW_ORIENTATION arrowOrientation : ARROW_ORIENTATION.values()) {
			final int start = arrowOrientation.ordinal() * 360/ARROW_ORIENTATION.values().length - mOffsetAngle;
			final int end = (arrowOrientation.ordinal()+1) * 360/ARROW_ORIENTATION.values().length - mOffsetAngle;
			final Region region = new Region();
			region.set(0, 0, mRealWidth, mRealHeight);
			final Region rg = new Region();
			final boolean isSet = rg.setPath(getArc(mRealWidth/2, mRealHeight/2, mOutRadius, start, end), region);
			
			if(isSet && rg.contains((int)tx, (int)ty)){
				mCurrArrowOrientation = arrowOrientation;
				if(mOnChangeNavArrowOrientationListener != null) {
					mOnChangeNavArrowOrientationListener.onChangeOrientation(arrowOrientation, rate);
				}
				break;
			}
		}
	}
	
	/**
	 * Closed wedge from the centre out to the two angles and along the arc between them; angles
	 * are degrees clockwise from the +x axis because the canvas y axis points down.
	 */
	private Path getArc(float cX, float cY, float r, float start, float end) {
		final RectF rectF = new RectF(cX-r, cY-r, cX+r, cY+r);
		final Path path = new Path();
		path.moveTo(cX, cY);
		path.lineTo((float)(cX+r*Math.cos(start*Math.PI/180)), (float)(cY+r*Math.sin(start*Math.PI/180)));
		path.lineTo((float)(cX+r*Math.cos(end*Math.PI/180)), (float)(cY+r*Math.sin(end*Math.PI/180)));
		path.addArc(rectF, start, end-start);
		return path;
	}
	
	private Bitmap setRotate(final Bitmap bitmap, float degrees) {
		if(bitmap == null) {
			return null;
		}
		
		final Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The result is sized to the rotated bounds, so diagonal copies come out larger than the
        // source; for 0° createBitmap may return the source object itself.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	private void drawArrow(final Canvas canvas) {
		// Without arrow bitmaps, the current sector's wedge is filled in black instead.
		if(mOuterArrowBitmapMap == null || mOuterArrowBitmapMap.isEmpty()) {
			mOuterArrowPaint.setColor(Color.BLACK);
	        mOuterArrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	        for(ARROW_ORIENTATION arrowOrientation : ARROW_ORIENTATION.values()) {
	        	if(mCurrArrowOrientation != null && arrowOrientation == mCurrArrowOrientation){
	    			final int start = arrowOrientation.ordinal() * 360/ARROW_ORIENTATION.values().length - mOffsetAngle;
	    			final int end = (arrowOrientation.ordinal()+1) * 360/ARROW_ORIENTATION.values().length - mOffsetAngle;
	    			final Path path = getArc(mRealWidth/2, mRealHeight/2, mOutRadius, start, end);
	    			canvas.drawPath(path, mOuterArrowPaint);
	    			return;
	    		}
	        }
		} else {
			if(mCurrArrowOrientation != null) {
	        	final Bitmap bitmap = mOuterArrowBitmapMap.get(mCurrArrowOrientation);
	        	switch (mCurrArrowOrientation) {
				case DOWN:
				case LEFT:
				case RIGHT:
				case UP:
					// Cardinal arrows fit the outer circle box; diagonal ones, enlarged by the 45°
					// rotation, are drawn in a square of half-side R·√2 (about 224.9 px for R =
					// 159).
					final RectF rectF = mOuterCircleBitmapRectF;
					canvas.drawBitmap(bitmap, null, rectF, mOuterPaint);
					break;
					
				case DOWN_LEFT:
				case LEFT_UP:
				case RIGHT_DOWN:
				case UP_RIGHT:
				default:
					/** r^2 = a^2 + b^2 */
					int x = (int)(mOuterCenterX - Math.sqrt(Math.pow(mOutRadius, 2)+Math.pow(mOutRadius, 2)));
					int y = (int)(mOuterCenterY - Math.sqrt(Math.pow(mOutRadius, 2)+Math.pow(mOutRadius, 2)));
					int right = (int)(mOuterCenterX + Math.sqrt(Math.pow(mOutRadius, 2)+Math.pow(mOutRadius, 2)));
					int bottom = (int)(mOuterCenterY + Math.sqrt(Math.pow(mOutRadius, 2)+Math.pow(mOutRadius, 2)));
					canvas.drawBitmap(bitmap, null, new RectF(x, y, right, bottom), mOuterPaint);
					break;
				}
	        }
		}
        
		// A half-transparent grey disc at 0.9 × knob radius marks the knob's resting spot, drawn
		// at the centre wherever the knob is.
		mInnerPaintBg.setColor(Color.GRAY);
		mInnerPaintBg.setAlpha(125);
		mInnerPaintBg.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawCircle(mOuterCenterX, mOuterCenterY, mInnerRadius * 0.9F, mInnerPaintBg);
	}
	
	public boolean isNavEnabled() {
		return mIsNavEnabled;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Resource bitmaps are shared through the resource cache and stay untouched. Rotated
		// arrow copies are recycled here and rebuilt on the next attach.
		final Bitmap arrowSource = decodeBitmap(mArrowCircleDrawableBg);
		// The 0° arrow may be the resource bitmap itself (see setRotate), so each entry is
		// compared by identity with a fresh decode before recycling.
		if(mOuterArrowBitmapMap != null && !mOuterArrowBitmapMap.isEmpty()) {
			for(Bitmap bitmap : mOuterArrowBitmapMap.values()) {
				if(bitmap != null && bitmap != arrowSource && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			mOuterArrowBitmapMap.clear();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rebuilds the arrows emptied on detach when the view already has a size, since an
		// unchanged size brings no new onSizeChanged call; this also recentres the knob.
		if(mOuterArrowBitmapMap.isEmpty() && getWidth() > 0 && getHeight() > 0) {
			onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mOuterCircleBitmap != null) {
			final RectF rectF = mOuterCircleBitmapRectF;
			canvas.drawBitmap(mOuterCircleBitmap, null, rectF, mOuterPaint);
		} else {
			mOuterPaint.setColor(Color.BLUE);
	        mOuterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	        canvas.drawCircle(mOuterCenterX, mOuterCenterY, mOutRadius, mOuterPaint);
		}
		
		drawArrow(canvas);
		
        // The knob is drawn last so it stays on top of the arrow; its box edges are rounded up
        // with ceil.
        if(mInterCircleBitmap != null) {
        	final int left = (int)Math.ceil(mInnerCenterX - mInnerRadius);
        	final int top = (int)Math.ceil(mInnerCenterY - mInnerRadius);
        	final int right = (int)Math.ceil(mInnerCenterX + mInnerRadius);
        	final int bottom = (int)Math.ceil(mInnerCenterY + mInnerRadius);
        	final RectF rectF = mInterCircleBitmapRectF;
        	rectF.set(left, top, right, bottom);
        	canvas.drawBitmap(mInterCircleBitmap, null, rectF, mInnerPaint);
        } else {
        	mInnerPaint.setColor(Color.YELLOW);
    		mInnerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    		canvas.drawCircle(mInnerCenterX, mInnerCenterY, mInnerRadius, mInnerPaint);
        }
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int measuredWidth = 0;
		int measuredHeight = 0;
		measuredWidth = measureWidth(widthMeasureSpec);
		measuredHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Example: 400 × 400 px with no padding gives a 319 px outer box (400 × 0.79999995
		// truncated), R = 319/2 = 159 and knob radius 159 × 0.38 ≈ 60.4. Padding shrinks R by the
		// largest single padding value.
		mRealWidth = mRealHeight = Math.max(w, h);
		mOuterCircleWidth = (int)(mRealWidth * Math.abs(0.79999995f));
		mOuterCircleHeight = (int)(mRealWidth * Math.abs(0.79999995f));
		mInnerCenterX = mRealWidth/2;
		mInnerCenterY = mRealHeight/2;
		mOuterCenterX = mRealWidth/2;
		mOuterCenterY = mRealHeight/2;
		
		mOutRadius = Math.min(
				Math.min(mOuterCircleWidth/2 - getPaddingLeft(), mOuterCircleWidth/2 - getPaddingRight()), 
				Math.min(mOuterCircleHeight/2 - getPaddingTop(), mOuterCircleHeight/2 - getPaddingBottom())
				);
		mInnerRadius = mOutRadius * INTER_CIRCLE_PER;
		
		mOuterCircleBitmap = decodeBitmap(mOuterCircleDrawableBg);
		int x = (int)(mOuterCenterX - mOutRadius);
		int y = (int)(mOuterCenterY - mOutRadius);
		int right = (int)(mOuterCenterX + mOutRadius);
		int bottom = (int)(mOuterCenterY + mOutRadius);
		mOuterCircleBitmapRectF.set(x, y, right, bottom);
		
		mInterCircleBitmap = decodeBitmap(mInterCircleDrawableBg);
		
		// One rotated arrow per sector at ordinal × 45°, so the drawable's unrotated form serves
		// UP; running this again replaces the map entries.
		for(ARROW_ORIENTATION arrowOrientation : ARROW_ORIENTATION.values()) {
			int angle = arrowOrientation.ordinal()*360/ARROW_ORIENTATION.values().length;
			final Bitmap bitmap = decodeBitmap(mArrowCircleDrawableBg);
			Bitmap newBitmap = setRotate(bitmap, angle);
			if(newBitmap != null) {
				mOuterArrowBitmapMap.put(arrowOrientation, newBitmap);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return changeInnerCirclePosition(event);
	}
	
	public void setOnChangeNavArrowOrientationListener(OnChangeNavArrowOrientationListener listener) {
		this.mOnChangeNavArrowOrientationListener = listener;
	}
	
	/**
	 * onChangeOrientation receives the sector and the touch distance from the centre in pixels;
	 * onChangeFinish fires on release, on cancel, and on moves back inside the knob radius.
	 */
	public static interface OnChangeNavArrowOrientationListener{
		void onChangeOrientation(final ARROW_ORIENTATION currArrowOrientation, final float rate);
		void onChangeFinish();
	}
}
