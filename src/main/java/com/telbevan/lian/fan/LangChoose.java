/*
 * Lists the languages held by the settings tab's SecondActivity. Each row shows the locale's name
 * written in that language and a flag taken from the parallel langImage array. The SecondActivity
 * instance is looked up through Activity2.group's local activity manager, so this screen relies on
 * that tab activity existing when it opens. A tap applies the chosen language and starts
 * MainActivity with the language code and the row index. It then finishes the group, and
 * MainActivity uses the two extras to open on the settings tab.
 */
package com.telbevan.lian.fan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.lian.fan.been.SwitchColor;
import com.telbevan.lian.fan.been.SwitchLang;

import java.util.Locale;

/**
 * 语言选择: the languages of SecondActivity; a tap saves the choice and restarts the main page on
 * the settings tab.
 */
public class LangChoose extends Activity implements AdapterView.OnItemClickListener {

	private SecondActivity second;
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwitchLang.switchLanguage(this, SwitchLang.getLanguagePrefs(this, "fr"), false);
		setContentView(R.layout.langchoose);

		LinearLayout title = (LinearLayout) findViewById(R.id.TitleLangChoose);
		title.setBackgroundResource(SwitchColor.switchColor());

		// The language arrays belong to the settings page this one was opened from.
		second = (SecondActivity) Activity2.group.getLocalActivityManager().getActivity("SecondActivity");
		// When the caller gave no POS this is -1, which matches no row, so no row is highlighted.
		pos = getIntent().getIntExtra("POS", -1);

		ListView langList = (ListView) findViewById(R.id.LangList);
		langList.setAdapter(new LangAdapter());
		langList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes langSet directly, because the adapter shows one row per entry in
		// the same order.
		String lang = second.langSet[position];
		SwitchLang.switchLanguage(this, lang, true);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("LangChoose", lang);
		intent.putExtra("POS", position);
		startActivity(intent);
		Activity2.group.finish();
	}

	private class LangAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return second.langSet.length;
		}

		@Override
		public Object getItem(int position) {
			return second.langSet[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old contents, so every field is set again below, including
			// the highlight.
			if (convertView == null) {
				convertView = View.inflate(LangChoose.this, R.layout.listview_langitem, null);
			}
			// Codes are split on "_": "zh_CN" gives language "zh" and country "CN", while "fr"
			// gives a language-only locale. Each name is displayed in its own language, so "fr"
			// shows as "français".
			String[] parts = second.langSet[position].split("_");
			Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
			TextView langTv = (TextView) convertView.findViewById(R.id.LangTv);
			langTv.setText(locale.getDisplayName(locale));
			ImageView flag = (ImageView) convertView.findViewById(R.id.LangChooseBg);
			flag.setBackgroundResource(second.langImage[position]);
			// The current language's row is marked in the theme colour.
			View item = convertView.findViewById(R.id.ListItem);
			if (position == pos) {
				item.setBackgroundResource(SwitchColor.switchColor());
			} else {
				// This branch clears the highlight from a recycled view that was previously the
				// selected row.
				item.setBackgroundDrawable(null);
			}
			return convertView;
		}
	}
}
