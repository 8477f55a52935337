/*
 * Extends ChartView with two methods that return four-entry padding arrays built from
 * DensityUtils.dp2px, and passes size changes straight to the base class.
 */
package com.obdaren.ball.view;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.view.ChartView;

import unnamed.DensityUtils;

/**
 * 
 * 此为本图表的使用示例
 *
 */
public class DemoView extends ChartView{

	public DemoView(Context context) {
		super(context);
	}
   
	public DemoView(Context context, AttributeSet attrs){  
	        super(context, attrs);  
   }
	
	public DemoView(Context context,AttributeSet attrs,int defStyle){  
        super(context, attrs, defStyle);  
   }

	/**
	 * Four padding values, each 20 dp in pixels.
	 */
	protected int[] getBarLnDefaultSpadding() {
       return new int[]{DensityUtils.dp2px(20),DensityUtils.dp2px(20),
       		          DensityUtils.dp2px(20),DensityUtils.dp2px(20)};
	   
	}
	
	/**
	 * Same shape as getBarLnDefaultSpadding, except the second entry is dp2px(65) instead of
	 * dp2px(20).
	 */
	protected int[] getPieDefaultSpadding() {
       return new int[] {DensityUtils.dp2px(20),DensityUtils.dp2px(65), 
                                 DensityUtils.dp2px(20), DensityUtils.dp2px(20)}; //饼图
	}
	@Override
	public  void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only delegates, so size handling is exactly the base class's.
		super.onSizeChanged(w, h, oldw, oldh);

	}

}
