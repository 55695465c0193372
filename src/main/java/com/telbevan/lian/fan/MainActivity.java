/*
 * Hosts three tab activities inside one frame. A RadioGroup picks the tab, and each choice starts
 * a child activity through the local activity manager and places that activity's decor view in the
 * frame. Before that, onCreate loads the saved colour, vibration, voice and shake flags, the
 * vibrator and a sound pool into Constant's static fields. The incoming intent decides which tab
 * opens first and what it receives. Device details from a configuration go to the device tab, and
 * a colour or language restart opens the settings tab with the chosen language and row.
 */
package com.telbevan.lian.fan;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.telbevan.lian.fan.been.SwitchLang;
import com.telbevan.lian.fan.constant.Constant;

/**
 * 主界面: three bottom tabs, each showing the view of a child activity (devices, settings,
 * about).
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	private FrameLayout container;
	private Intent firstIntent, secondIntent, thirdIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwitchLang.switchLanguage(this, SwitchLang.getLanguagePrefs(this, "fr"), false);
		setContentView(R.layout.activity_main);

		// 读取保存的设置
		SharedPreferences sp = getSharedPreferences("tag_file", MODE_PRIVATE);
		// Each flag is 0 when it was never saved in "tag_file".
		Constant.Tag_color = sp.getInt("Tag_color", 0);
		Constant.Tag_vibrator = sp.getInt("Tag_vibrator", 0);
		Constant.Tag_voice = sp.getInt("Tag_voice", 0);
		Constant.Tag_shake = sp.getInt("Tag_shake", 0);
		Constant.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// At most 2 sounds play at once, on the music stream. load returns sample ids that are
		// kept for later playback, and loading is asynchronous, so a sample may not be ready
		// straight away.
		Constant.pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		Constant.source_optid = Constant.pool.load(this, R.raw.voice_opt, 1);
		Constant.source_powerid = Constant.pool.load(this, R.raw.voice_power, 1);

		Intent intent = getIntent();
		boolean isColorChoose = intent.getBooleanExtra("isColorChoose", false);
		String langChoose = intent.getStringExtra("LangChoose");

		// A device added by Configure is handed on to the device list, but not the "null"
		// strings of a colour restart.
		firstIntent = new Intent(this, Activity1.class);
		if (!isColorChoose) {
			firstIntent.putExtra("DeviceName", intent.getStringExtra("NAME"));
			firstIntent.putExtra("DeviceDid", intent.getStringExtra("DID"));
			firstIntent.putExtra("DeviceCode", intent.getStringExtra("CODE"));
			firstIntent.putExtra("DeviceData", intent.getStringExtra("DATA"));
			firstIntent.putExtra("DeviceIP", intent.getStringExtra("DeviceIP"));
		}
		secondIntent = new Intent(this, Activity2.class);
		secondIntent.putExtra("LangChoose", langChoose);
		// This is -1 when no language row was chosen.
		secondIntent.putExtra("POS", intent.getIntExtra("POS", -1));
		thirdIntent = new Intent(this, ThirdActivity.class);

		container = (FrameLayout) findViewById(android.R.id.tabcontent);
		RadioGroup mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		mainRadio.setOnCheckedChangeListener(this);
		// The listener is registered first, so this check triggers onCheckedChanged and fills the
		// frame. For example, a restart carrying LangChoose "fr" opens the settings tab, and any
		// other launch opens the device tab.
		mainRadio.check(isColorChoose || langChoose != null ? R.id.radio_button1 : R.id.radio_button0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radio_button0) {
			showTab("Activity1", firstIntent);
		} else if (checkedId == R.id.radio_button1) {
			showTab("Activity2", secondIntent);
		} else if (checkedId == R.id.radio_button2) {
			showTab("ThirdActivity", thirdIntent);
		}
	}

	private void showTab(String id, Intent intent) {
		// The id keys the child in the local activity manager, so switching back to a tab with an
		// unchanged intent brings back that tab's running activity.
		View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
		// The frame holds only one tab's view at a time.
		container.removeAllViews();
		container.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
