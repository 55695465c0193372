/*
 * An ImageButton that reports a short press as a click and a held press as repeated onTouch
 * callbacks followed by onTouchUp. Pressing down first stops DeviceMonitor's state and clears its
 * probe callback. A background thread then posts mRunnable to the shared handler every 500 ms
 * until the release sets isstop. Touches get through only after setTouchable(true).
 */
package com.telbevan.lian.fan.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.telbevan.lian.fan.net.DeviceMonitor;

public class MyButton extends ImageButton{

	public MyButton(Context context) {
		super(context);
	}
	
	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private volatile boolean isstop = false;
	private long downTime;
	private long distance;
	private TouchListener t;
	private ClickListener c;
	
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run(){
			// 按住期间定时回调; none once the press has ended
			if(t != null && !isstop)
				t.onTouch();
		}
	};
	
	private static Handler mHandler = new Handler();
	
	 /**
	  * touchable starts false, so until setTouchable(true) is called every touch is consumed here
	  * and neither listener fires.
	  */
	 public boolean dispatchTouchEvent(MotionEvent ev){
			Log.e("MainActivity", "-------dispatchTouchEvent------touchable:"+touchable);
			if(touchable){
				return super.dispatchTouchEvent(ev);
			}else{
				return true;
			}
	  }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			DeviceMonitor.getInstance().stopState();//一按下去就停止监听数据了
			//回调为空，按下不处理
			DeviceMonitor.getInstance().setProbe_Callback(null);
			isstop = false;
			Log.e("MainActivity", "-------ation_down------");
			downTime = System.currentTimeMillis();
			// Each press starts a fresh thread, which exits at its next check once isstop is true.
			new Thread(){//按住期间每500ms触发一次回调
				public void run() {
					while (!isstop) {
						mHandler.postDelayed(mRunnable, 500);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
			
			return true;
		case MotionEvent.ACTION_CANCEL://a cancelled press ends like a release, without the click
		case MotionEvent.ACTION_UP://按下时间小于1000ms为单击，否则为长按结束
			mHandler.removeCallbacks(mRunnable);
			Log.e("MainActivity", "-------ation_up------");
			isstop = true;
			distance = System.currentTimeMillis() - downTime;
			// The outcome depends on how long the press lasted: releasing at 600 ms fires onClick,
			// while releasing at 1500 ms fires onTouchUp after roughly two onTouch calls, at about
			// 500 and 1000 ms.
			if (distance < 1000) {
				if(c != null && event.getAction() == MotionEvent.ACTION_UP)//单击
					c.onClick();
			} else {
				if(t != null)
					t.onTouchUp();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setClickListener(ClickListener c){
		this.c = c;
	}
	
	public void setTouchListener(TouchListener t){
		this.t = t;
	}
	
	public interface ClickListener{
		void onClick();
	}
	
	public interface TouchListener{
		void onTouch();

		void onTouchUp();
	}
	
	
	//可不可以触屏的标记
	private boolean touchable;

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}
}
