/*
 * Hosts SecondActivity inside an ActivityGroup and keeps a stack of the views it has shown, so
 * Back can step back through them before the group closes. onCreate starts the child through the
 * LocalActivityManager and shows its window as the first view. The static group field lets other
 * code reach this instance. A colour dialog built in onCreate writes the chosen theme number to
 * Constant and to preferences, then restarts MainActivity. Back is routed by
 * Constant.Tag_Activity2.
 */
package com.telbevan.lian.fan;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telbevan.lian.fan.been.ColorChooseDialog;
import com.telbevan.lian.fan.been.SwitchLang;
import com.telbevan.lian.fan.constant.Constant;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class Activity2 extends ActivityGroup {

    // 用于Activity跳转的
	public static Activity2 group;
	private Activity currentActivity;
	private Activity preActivity;

	/**
	 * replaceView appends to it and back removes the last entry. replaceContentView leaves it
	 * unchanged. After onCreate it holds exactly one view, so the first Back with nothing pushed
	 * finishes the group.
	 */
	ArrayList<View> history;// 用于存放view的集合

	private SharedPreferences sp ;
	private SharedPreferences.Editor editor ;
	
	private ColorChooseDialog colorChooseDialog;
	private ImageView chooseSkyblue;
	private ImageView choosePurple;
	private ImageView chooseCyan;
	private ImageView chooseGreen;
	private ImageView chooseBrownRed;
	/**
	 * 从Intent传过来的
	 */
	private String langchoose;

	/**
	 * 从Intent传过来的
	 */
	private int pos;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 初始化语言
        SwitchLang.switchLanguage(this,SwitchLang.getLanguagePrefs(this, "fr"), false);  // 切换语言
		
		Log.e("Activity2","Activity2--->onCreate");

		history = new ArrayList();
		
		group = this;
		
		// The editor is shared by all five colour listeners.
		sp = getSharedPreferences("tag_file", Activity.MODE_PRIVATE);
		editor = sp.edit();
		// 读取Intent传递的参数
		Intent intent = getIntent();
		langchoose = intent.getStringExtra("LangChoose");
		// pos is -1 and langchoose is null when the extra is absent. Both are read only through
		// the getters.
		pos = intent.getIntExtra("POS", -1);
		
		// Only the saved history size under "ABC" comes back, and it is just logged. No views are
		// rebuilt from it.
		if(savedInstanceState != null){
			Log.e("Activity2 saveInstanceState","ABC"+savedInstanceState.getInt("ABC"));
		}else{
			Log.e("Activity2 saveInstanceState","is null");
		}

		// 通过 LocalActivityManager 启动 SecondActivity 并取得其视图
		Intent intent2 = new Intent(this, SecondActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// With SINGLE_TOP and the fixed id "SecondActivity", the manager reuses the embedded child
		// if it already runs rather than stacking a new one.
		Window window = getLocalActivityManager().startActivity("SecondActivity",
				intent2);
	
		View view = window.getDecorView();
		// This pushes the child's view as history entry 1.
		replaceView(view);// 替换视图
		
		
		// 自定义dialog
		colorChooseDialog = new ColorChooseDialog(this,R.style.LongClickDialog);
		// The dialog's window is sized from Constant's screen dimensions before its rows are
		// looked up.
		Window dialogWindow = colorChooseDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = Constant.SCREEN_WIDTH;
		lp.height = Constant.SCREEN_HEIGHT;
		dialogWindow.setAttributes(lp);
		
		chooseSkyblue = (ImageView)colorChooseDialog.findViewById(R.id.ChooseSkyblue);
		choosePurple = (ImageView)colorChooseDialog.findViewById(R.id.ChoosePurple);
		chooseCyan = (ImageView)colorChooseDialog.findViewById(R.id.ChooseCyan);
		chooseGreen = (ImageView)colorChooseDialog.findViewById(R.id.ChooseGreen);
		chooseBrownRed = (ImageView)colorChooseDialog.findViewById(R.id.ChooseBrownRed);
		
		LinearLayout colorSkyblue = (LinearLayout)colorChooseDialog.findViewById(R.id.ColorSkyblue);
		LinearLayout colorPurple = (LinearLayout)colorChooseDialog.findViewById(R.id.ColorPurple);
		LinearLayout colorCyan = (LinearLayout)colorChooseDialog.findViewById(R.id.ColorCyan);
		LinearLayout colorGreen = (LinearLayout)colorChooseDialog.findViewById(R.id.ColorGreen);
		LinearLayout colorBrownRed = (LinearLayout)colorChooseDialog.findViewById(R.id.ColorBrownRed);
		colorSkyblue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each row follows the same steps with its own number (1 to 5). It dismisses the
				// dialog, stores the number in Constant and in "tag_file", then refreshes. commit
				// is synchronous, so the value is written before refresh finishes this group.
				colorChooseDialog.dismiss();
				Constant.Tag_color = 1;
				editor.putInt("Tag_color", Constant.Tag_color);
				editor.commit();
				refresh(Constant.Tag_color);
			}
		});
		colorPurple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorChooseDialog.dismiss();
				Constant.Tag_color = 2;
				editor.putInt("Tag_color", Constant.Tag_color);
				editor.commit();
				refresh(Constant.Tag_color);
			}
		});
		colorCyan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorChooseDialog.dismiss();
				Constant.Tag_color = 3;
				editor.putInt("Tag_color", Constant.Tag_color);
				editor.commit();
				refresh(Constant.Tag_color);
			}
		});
		colorGreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorChooseDialog.dismiss();
				Constant.Tag_color = 4;
				editor.putInt("Tag_color", Constant.Tag_color);
				editor.commit();
				refresh(Constant.Tag_color);
			}
		});
		colorBrownRed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorChooseDialog.dismiss();
				Constant.Tag_color = 5;
				editor.putInt("Tag_color", Constant.Tag_color);
				editor.commit();
				refresh(Constant.Tag_color);
			}
		});

	}
	
	
	// 自选颜色
	public void  ColorChooseDialogShow() {
		
		// Does nothing while the dialog is already showing. Otherwise one tick image is
		// highlighted and the other four are cleared. Any Tag_color outside 1 to 5 highlights sky
		// blue, e.g. 0 marks the first row.
		if(colorChooseDialog != null && !colorChooseDialog.isShowing()){
			colorChooseDialog.show();
			
			if (Constant.Tag_color == 1) {
				chooseSkyblue.setBackgroundResource(R.drawable.color_choose);
				choosePurple.setBackgroundDrawable(null);
				chooseCyan.setBackgroundDrawable(null);
				chooseGreen.setBackgroundDrawable(null);
				chooseBrownRed.setBackgroundDrawable(null);
			} else if (Constant.Tag_color == 2) {
				choosePurple.setBackgroundResource(R.drawable.color_choose);
				chooseSkyblue.setBackgroundDrawable(null);
				chooseCyan.setBackgroundDrawable(null);
				chooseGreen.setBackgroundDrawable(null);
				chooseBrownRed.setBackgroundDrawable(null);
			} else if (Constant.Tag_color == 3) {
				chooseCyan.setBackgroundResource(R.drawable.color_choose);
				chooseSkyblue.setBackgroundDrawable(null);
				choosePurple.setBackgroundDrawable(null);
				chooseGreen.setBackgroundDrawable(null);
				chooseBrownRed.setBackgroundDrawable(null);
			} else if (Constant.Tag_color == 4) {
				chooseGreen.setBackgroundResource(R.drawable.color_choose);
				chooseSkyblue.setBackgroundDrawable(null);
				choosePurple.setBackgroundDrawable(null);
				chooseCyan.setBackgroundDrawable(null);
				chooseBrownRed.setBackgroundDrawable(null);
			} else if (Constant.Tag_color == 5) {
				chooseBrownRed.setBackgroundResource(R.drawable.color_choose);
				chooseSkyblue.setBackgroundDrawable(null);
				choosePurple.setBackgroundDrawable(null);
				chooseCyan.setBackgroundDrawable(null);
				chooseGreen.setBackgroundDrawable(null);
			} else {
				chooseSkyblue.setBackgroundResource(R.drawable.color_choose);
				choosePurple.setBackgroundDrawable(null);
				chooseCyan.setBackgroundDrawable(null);
				chooseGreen.setBackgroundDrawable(null);
				chooseBrownRed.setBackgroundDrawable(null);
			}
		
		}
	}
	
	// 更新数据
	public void refresh(int colorChoose) {
	
		// Opens MainActivity with the chosen colour and the isColorChoose flag, then finishes this
		// group.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("isColorChoose",true); // 表示颜色来自选色控件
		intent.putExtra("DID", "null");
		intent.putExtra("NAME", "null");
		intent.putExtra("CODE", "null");
		intent.putExtra("ColorChoose", colorChoose);
		startActivity(intent);
		this.finish();

	}

	/**
	 * 替换一个View
	 * 
	 * @param v
	 */
	public void replaceView(View v) {

		// Every pushed view plays the hold animation before it is shown.
		Animation hyperspaceJump = AnimationUtils.loadAnimation(this,
				R.anim.hold);
		v.startAnimation(hyperspaceJump);
		// 这是返回的用Activity的
		history.add(v);
		setContentView(v);
		Log.e("replaceView",""+history.size());
	}
	
	/**
	 * 返回到上一个View
	 */
	public void back(String activity) {
		Log.e("back1",""+history.size());
		// Example: after onCreate plus one replaceView the size is 2. A Back drops it to 1 and
		// shows SecondActivity again. The next Back finds size 1 and finishes.
		if (history.size() > 1) {
			currentActivity = getLocalActivityManager().getActivity("SecondActivity");
			// The activity registered under the given id serves as the context of the intent that
			// re-shows SecondActivity.
			preActivity = getLocalActivityManager().getActivity(activity);
			// 移除当前
			history.remove(history.size() - 1);
			// Restarts under the same "SecondActivity" id, so the embedded slot is reused. The
			// view popped from history is not the one shown; a fresh decor view is used.
			Window currentWindow = getLocalActivityManager().startActivity("SecondActivity",
					new Intent(preActivity,SecondActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			View v = currentWindow.getDecorView();
			Animation hyperspaceJump = AnimationUtils.loadAnimation(this,
					R.anim.hold);
			v.startAnimation(hyperspaceJump);
			setContentView(v);
		} else {
			finish();// 上面也没有了，就直接退出这个Activity
		}
		Log.e("back2",""+history.size());
	}

	public String getLangchoose() {
		return langchoose;
	}

	public int getPos() {
		return pos;
	}

	/**
	 * Lets callers tell whether a Back would step back or close the group.
	 */
	public int getHistorySize(){
		return history.size();
	}

	/**
	 * 不需要添加到历史中,仅替换页面
	 * @param id
	 * @param newIntent
	 */
	public void replaceContentView(String id, Intent newIntent){
		// Shows the child's view without pushing it, so a later back does not count it.
		View view = getLocalActivityManager().startActivity(id,
				newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键
			Log.i(Constant.TAG, "Activity2点击了后退键！");
			// Tag_Activity2 picks which child id back uses as its context. Any value other than 0
			// or 1 makes Back do nothing, since the key is still consumed below.
			if(Constant.Tag_Activity2==0){
				Log.i(Constant.TAG, "Constant.Tag_Activity2="+Constant.Tag_Activity2);
				back("SecondActivity");
			}else if(Constant.Tag_Activity2==1){
				Log.i(Constant.TAG, "Constant.Tag_Activity2="+Constant.Tag_Activity2);
				back("LangChoose");
			}
			
			break;
		}
		// Back is consumed, so it never closes the group directly; other keys reach the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onRestart() {
		// The lifecycle overrides below only log and then delegate to the superclass.
		super.onRestart();
		Log.e("Activity2","Activity2--->onRestart");
	}
	
	@Override
	protected void onResume() {
		Log.e("Activity2","Activity2--->onResume");
		super.onResume();   
	}
	
	@Override
	protected void onPause() {
		Log.e("Activity2","Activity2--->onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("Activity2","Activity2--->onStop");
	}

	/**
	 * 保存view历史，以备下次恢复使用
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Views cannot be saved: the history's size is stored under "ABC", the int onCreate logs.
		outState.putInt("ABC", history.size());
		Log.e("Activity2 onSaveInstanceState","onSaveInstanceState");

		super.onSaveInstanceState(outState);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.e("Activity2 onRestoreInstanceState","onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Configuration changes are only logged here and then passed to the default handling.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("Activity2 onConfigurationChanged","onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
}
