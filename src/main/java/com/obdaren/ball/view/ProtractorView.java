/*
 * Transparent surface, placed above the window, that draws a line from a pivot 10 px above the
 * bottom center to the touched point and shows its angle in degrees. surfaceChanged stores the
 * size and draws a first, vertical line. Each touch above the pivot row redraws the line through
 * that point. Every redraw locks the holder's canvas, clears it, draws the baseline, the line, the
 * pivot dot, an arc and the text, then posts the canvas.
 */
package com.obdaren.ball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ProtractorView extends SurfaceView implements SurfaceHolder.Callback{

	protected SurfaceHolder mSurfaceHolder;
	private Canvas canvas;
	private Paint mPaintLine;
	private Paint mPaintArc;
	private Paint mTextPaint;
	/**
	 * Skips the separate clearing pass on the first drawLine, which comes from surfaceChanged.
	 */
	private boolean firstDraw=true;

	private int mWidth;
	private int mHeight;

	public ProtractorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceHolder = getHolder(); //获得SurfaceHolder对象
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);

		mPaintLine = new Paint();
		mPaintLine.setAntiAlias(true);
		mPaintLine.setColor(Color.RED);
		mPaintLine.setStyle(Paint.Style.FILL);
		mPaintLine.setStrokeWidth(6);

		mPaintArc = new Paint();
		mPaintArc.setAntiAlias(true);
		mPaintArc.setColor(Color.RED);
		mPaintArc.setStyle(Paint.Style.STROKE);
		mPaintArc.setStrokeWidth(6);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mTextPaint.setTextSize(80);
		mTextPaint.setColor(Color.WHITE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mWidth = width;
		mHeight = height;
		// With x = width/2 the slope divisor is zero, so k1 is infinite, the line is vertical and
		// the reading is 90.00°.
		drawLine(width/2, 0);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	void clearDraw()
	{
		// Clears the whole surface to transparent in its own lock and post cycle, before drawLine
		// locks the canvas again.
		canvas = mSurfaceHolder.lockCanvas(); //锁定Canvas对象，并返回当前要绘图的Canvas对象
		Paint p=new Paint();
		p.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(p);
		p.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.SRC));

		mSurfaceHolder.unlockCanvasAndPost(canvas); //更新视图并解锁Canvas对象
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


	}

	/**
	 * 画线
	 */
	public void drawLine(float x, float y) {
		if (!firstDraw)
			clearDraw();
		firstDraw=false;
		canvas = mSurfaceHolder.lockCanvas();
		// Slope from the pivot to the touch point, with y counted upward; x1 is where that line
		// meets the top edge. Example: width 400, height 410 and touch (300, 200) give k1 =
		// 200/100 = 2 and x1 = 400/2 + 200 = 400.
		double k1 = (mHeight - 10 - y) / (x - mWidth / 2);
		double x1 = (mHeight - 10) / k1 + mWidth / 2;
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawLine(mWidth / 2, mHeight - 10, mWidth, mHeight - 10, mPaintLine);
		canvas.drawLine(mWidth / 2, mHeight - 10, (float) x1, 0, mPaintLine);
		canvas.drawCircle(mWidth / 2, mHeight - 10, 8, mPaintLine);

		// 斜率转角度（0~180）
		double angle = (float) Math.atan(k1) * 180f / Math.PI;
		// atan gives -90..90 degrees; adding 180 and taking the remainder maps this to 0..180. So
		// k1 = 2 gives about 63.43 and k1 = -2 gives about 116.57.
		angle += 180f;
		angle %= 180f;
		// This drawArc overload needs API 21, so older devices get no arc. The arc is a circle of
		// radius 100 around the pivot, starting at 360 - angle and sweeping angle degrees, so it
		// spans from the line to the rightward baseline.
		if (Build.VERSION.SDK_INT >= 21){
			canvas.drawArc(mWidth/2 - 100f, mHeight - 110f, mWidth/2 + 100f, mHeight + 90f,
					360f - (float)angle, (float)angle, false, mPaintArc);
		}

		canvas.drawText(String.format("%.02f", (angle + 180f)%180f) + "°", mWidth / 2 - 100, 80, mTextPaint);

		mSurfaceHolder.unlockCanvasAndPost(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		float x = event.getX();
		// Touches below the pivot row are consumed without a redraw.
		if (y > mHeight - 10) {
			return true;
		}

		drawLine(x, y);
		return true;
	}
}
