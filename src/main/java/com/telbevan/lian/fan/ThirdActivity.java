/*
 * About screen: it applies the saved language, shows the app's version name prefixed with "V", and
 * tints its title bar and divider with the theme color from SwitchColor. Back or Home ends the
 * whole process, as on the settings screen.
 */
package com.telbevan.lian.fan;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.lian.fan.been.SwitchColor;
import com.telbevan.lian.fan.been.SwitchLang;

public class ThirdActivity extends Activity {
    
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView, so the layout is inflated with it already
        // in place.
        SwitchLang.switchLanguage(this, SwitchLang.getLanguagePrefs(this,
                "fr"), false);
        setContentView(R.layout.activity_third);
        version = (TextView) this.findViewById(R.id.Version);
        // getVersion may return null; that value goes straight to setText.
        version.setText(getVersion());
        
        LinearLayout titleThird = (LinearLayout) this
                .findViewById(R.id.TitleThird);
        titleThird.setBackgroundResource(SwitchColor.switchColor());
        
        TextView lineTv = (TextView) this.findViewById(R.id.lineTv);
        lineTv.setBackgroundResource(SwitchColor.switchColor());
        
    }

    /**
     * 获取当前程序的版本名
     */
    public String getVersion() {
        // Stays null when the package lookup throws, because the exception is only printed.
        String version = null;
        PackageManager pm;
        try {
            pm = this.getPackageManager();
            // Flags 0 request no extra package details; only versionName is read.
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),
                    0);
            version = packageInfo.versionName;
            version = "V" + version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Home on its first press kills the process; every key returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && event.getRepeatCount() == 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return false;
    }
}
