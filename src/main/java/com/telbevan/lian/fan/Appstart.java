/*
 * Splash screen: it goes full screen, applies the stored language through SwitchLang, inflates the
 * appstart layout, then after a 10 ms delay on the main thread opens MainActivity and finishes
 * itself.
 */
package com.telbevan.lian.fan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.VideoView;

import com.telbevan.lian.fan.been.SwitchLang;

/**
 * 欢迎页面
 */
public class Appstart extends Activity {

	private VideoView video;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The flag is added before setContentView so the layout is laid out without the status
		// bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉信息栏，全屏

		
		 SwitchLang.switchLanguage(this,SwitchLang.getLanguagePrefs(this, "fr"), false); // 切换语言
		
		setContentView(R.layout.appstart);
		
		video = (VideoView) findViewById(R.id.surface_view);
		
		Handler handler = new Handler();

		// 短暂延时后跳转到主页面
		handler.postDelayed(new Runnable() {
			public void run() {

				System.out.println("播放完成");
				Intent intent = new Intent(Appstart.this,
						MainActivity.class);
				Appstart.this.startActivity(intent);
				// 结束当前activity
				Appstart.this.finish();
			}
		}, 10);
	}
}
