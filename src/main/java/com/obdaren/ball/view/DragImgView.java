/*
 * Image view that the user drags inside its parent by following raw screen touch coordinates, kept
 * within the parent's bounds. ACTION_DOWN records the press point and the parent's size.
 * ACTION_MOVE shifts the view by the change since the last event. ACTION_UP decides whether to
 * click. The isDrag field and the isDrag() method together decide whether the event is consumed
 * here or handed to the superclass.
 */
package com.obdaren.ball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * @Function: 自定由拖动的布局，支持横纵向拖动
 *
 */
public class DragImgView extends AppCompatImageView {
	// 父容器高度
	private int parentHeight;
	// 父容器宽度
	private int parentWidth;
	// 上一次触摸位置
	private int lastX, lastY;
	// 移动标识
	private boolean isDrag;
	// 按下时的原始位置
	private int originX, originY;

	public DragImgView(Context context) {
		this(context, null);
	}

	public DragImgView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			isDrag = false;
			// Keeps the parent from intercepting the following move events, so a scrolling
			// container cannot take over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastX = rawX;
			lastY = rawY;
			originX = rawX;
			originY = rawY;
			if (getParent() != null) {
				ViewGroup vp = ((ViewGroup) getParent());
				parentHeight = vp.getHeight();
				parentWidth = vp.getWidth();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Parent size is read only on ACTION_DOWN; a zero size, such as a parent not yet laid
			// out, blocks every move.
			if (parentHeight <= 0.2 || parentWidth <= 0.2) {
				isDrag = false;
				break;
			}
			isDrag = true;
			setAlpha(0.9f);

			int dispX = rawX - lastX;
			int dispY = rawY - lastY;
			int length = (int) Math.sqrt(dispX * dispX + dispY * dispY);
			if (length == 0){// 为0和自动抖动有关
				isDrag = false;
				break;
			}

			float x = getX() + dispX;
			float y = getY() + dispY;

			// Keeps the view fully inside the parent. Example: parent width 500 and view width 100
			// allow x from 0 to 400.
			if (x < 0) {
				x = 0;
			} else if (x > parentWidth - getWidth()) {
				x = parentWidth - getWidth();
			}

			if (y < 0) {
				y = 0;
			} else if (y + getHeight() > parentHeight) {
				y = parentHeight - getHeight();
			}

			setX(x);
			setY(y);

			lastX = rawX;
			lastY = rawY;
			break;
		case MotionEvent.ACTION_UP:
			if (isDrag()) {
				setPressed(false);
			}
			// Manhattan distance from the press point; e.g. 12 + 7 = 19 still counts as a tap and
			// clicks. A view docked at a side edge and not dragged is clicked by the superclass
			// below instead.
			if (isDrag() && Math.abs(rawX - originX) + Math.abs(rawY - originY) < 20) {
				performClick();
			}
			break;
		}

		// A drag is consumed here; otherwise the superclass handles the event, including its own
		// click handling.
		return isDrag() || super.onTouchEvent(event);
	}

	private boolean isDrag() {
		// Also true when the view rests away from both side edges (x neither 0 nor parentWidth -
		// width), even if it never moved.
		return isDrag || (getX() != 0 && getX() != parentWidth - getWidth());
	}
}
