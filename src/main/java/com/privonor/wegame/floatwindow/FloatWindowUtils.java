/*
 * Owns the single floating icon shown above other apps, with one shared static LayoutParams.
 * createFloatWindow adds the icon once, removeFloatWindow takes it away, and FloatWindowView moves
 * the icon by changing the same params object and re-laying it out.
 */
package com.privonor.wegame.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.privonor.wegame.R;

public class FloatWindowUtils {

	private static FloatWindowView mFloatView = null;
	/**
	 * Also changed by FloatWindowView while dragging. Because create does not reset x and y, a
	 * re-created icon reappears at its last position.
	 */
	public static LayoutParams params = new LayoutParams();
    
	public static void createFloatWindow(Context context) {
		// A second call does nothing while an icon is already shown.
		if(mFloatView != null){
			return;
		}
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		// 设置LayoutParams(全局变量）相关参数 
		params.type = LayoutParams.TYPE_PHONE;  // 显示在应用之上的窗口类型
		params.format = PixelFormat.RGBA_8888; 
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL; // 不能抢占聚焦点和触摸 
        
		// With this gravity, x counts from the left edge and y from the vertical center.
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		
		params.width = LayoutParams.WRAP_CONTENT;  // 悬浮窗的宽度
		params.height = LayoutParams.WRAP_CONTENT; // 悬浮窗的高度
        
		mFloatView = new FloatWindowView(context);
		mFloatView.setImageResource(R.drawable.ic_float_window);
        
		mFloatView.setLayoutParams(params);
		
		wm.addView(mFloatView, params);
    }
	
	public static LayoutParams getLayoutParams() {
		return params;
	}
	
	public static void removeFloatWindow(Context context) {
		if(mFloatView != null){
        	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        	wm.removeView(mFloatView);
        	// Clearing the reference lets a later createFloatWindow add a fresh icon.
        	mFloatView = null;
        }
	}
}
