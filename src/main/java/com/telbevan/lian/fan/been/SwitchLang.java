/*
 * Maps a short language code to a Locale, writes it into the app's Resources configuration so
 * later string lookups use it, and can save the code in the default shared preferences under one
 * key. getLanguagePrefs reads that code back. Configure passes it straight to switchLanguage with
 * flag false at start-up, so a saved choice is applied again without being written again.
 */
package com.telbevan.lian.fan.been;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/** * 功能：切换语言类
 * 当用户希望应用程序要支持多国语言时,通常让支持国际化最简单的方法就是提供多套语言版本的字符串资源文件 
 */
public class SwitchLang {
	
	/**
	 * Single key used by both commitLanguageEditor and getLanguagePrefs, so the value one writes
	 * is the value the other reads.
	 */
	private static final String LANGUAGE="language";
	
	 /**
	  * 提交用户选择的语言设置
	  * @param context
	  * @param lang
	  */
	public static void commitLanguageEditor(Context context, String lang){
		// commit() writes synchronously, so the code is stored before this method returns; its
		// boolean result is ignored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LANGUAGE, lang).commit();
	}
	
	/**
	 * 获取用户选择的语言设置
	 * @param context
	 * @param lang
	 * @return
	 */
	public static String getLanguagePrefs(Context context, String lang){
		// lang is only the fallback returned when no code has been stored yet; nothing is written
		// here.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				LANGUAGE, lang);
	}
	
	
	/**
	 * 更新Resource里面的Configuration成员变量,让app内切换语言
	 * @param context
	 * @param language
	 * @param flag
	 */
	public static void switchLanguage(Context context,String language, boolean flag){
		Resources resources = context.getResources();
		// The Configuration held by resources is changed in place by the branches below, then
		// handed back to updateConfiguration together with the unchanged display metrics.
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Matching is exact and case-sensitive, and a null language throws here. A code with no
		// branch, such as "ru", leaves the locale as it was and saves nothing, but
		// updateConfiguration still runs. The flag causes saving only for the codes listed.
		if (language.equals("en")) {
			config.locale = Locale.ENGLISH;
			if (flag) {
				// 保存设置语言的编辑器
				commitLanguageEditor(context, language);
			}
		} else if (language.equals("zh")) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		
		else if (language.equals("zh_TW")) {
			// The region variant is a separate code with an underscore; "zh" alone always picks
			// simplified Chinese.
			config.locale = Locale.TRADITIONAL_CHINESE;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("ja")) {
			config.locale =Locale.JAPANESE;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("de")) {
			config.locale = Locale.GERMAN;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("fr")) {
			config.locale =Locale.FRENCH;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("it")) {
			config.locale =Locale.ITALIAN;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("es")) {
			// Codes without a Locale constant get a language plus country pair, e.g. "es" gives
			// es_ES.
			Locale locale=new Locale("es","ES");
			config.locale = locale;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("nl")) {
			Locale locale=new Locale("nl","NL");
			config.locale = locale;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("pt")) {
			Locale locale=new Locale("pt","PT");
			config.locale = locale;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("ar")) {
			Locale locale=new Locale("ar","SA");
			config.locale = locale;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("iw")) {
			Locale locale=new Locale("iw","IL");
			config.locale = locale;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("tr")) {
			Locale locale=new Locale("tr","TR");
			config.locale = locale;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("no")) {
			Locale locale=new Locale("no","NO");
			config.locale = locale;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("fi")) {
			Locale locale=new Locale("fi","FI");
			config.locale = locale;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("sv")) {
			Locale locale=new Locale("sv","SE");
			config.locale = locale;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("da")) {
			Locale locale=new Locale("da","DK");
			config.locale = locale;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("cs")) {
			Locale locale=new Locale("cs","CZ");
			config.locale = locale;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("pl")) {
			Locale locale=new Locale("pl","PL");
			config.locale = locale;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		else if (language.equals("ko")) {
			config.locale =Locale.KOREAN;
			if (flag) {
				commitLanguageEditor(context, language);
			}
		}
		// Only resources looked up after this call use the new locale, which is why Configure
		// calls switchLanguage before setContentView.
		resources.updateConfiguration(config, dm);
	}
}
