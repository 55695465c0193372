/*
 * Settings screen hosted inside Activity2.group: it applies the saved language, tints its lines,
 * title and icons from Constant.Tag_color, and restores the vibration, voice and shake switches
 * from the static Constant flags. It also shows the flag of the chosen language. The switch
 * listeners keep those static flags and the "tag_file" preferences in step, and give click
 * feedback through button_vibrator and button_voice. The language row hands control to LangChoose,
 * started in the group's local activity manager with the current flag index, and the color row
 * opens the group's color dialog.
 */
package com.telbevan.lian.fan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telbevan.lian.fan.been.SwitchColor;
import com.telbevan.lian.fan.been.SwitchLang;
import com.telbevan.lian.fan.constant.Constant;

public class SecondActivity extends Activity {

    private ToggleButton vibration_togBtn;
    private ToggleButton voice_togBtn;
    private ToggleButton shake_togBtn;
    private ImageView color;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private ImageView langFlag;
    /**
     * Index into langSet and langImage of the flag on screen, or -1 when none was found;
     * LangChoose sends it as "POS" only when it is 0 or more.
     */
    private int position = -1;
    private boolean isRestoring;// true while onCreate shows the saved switch states

    /**
     * Flag drawables that match langSet by index, 20 entries each; "zh" and "zh_TW" at indexes 1
     * and 2 share lang_zh.
     */
    int[] langImage = new int[] {
            R.drawable.lang_en, R.drawable.lang_zh, R.drawable.lang_zh,
            R.drawable.lang_ko, R.drawable.lang_ja, R.drawable.lang_de,
            R.drawable.lang_fr, R.drawable.lang_it, R.drawable.lang_es,
            R.drawable.lang_nl, R.drawable.lang_pt, R.drawable.lang_ar,
            R.drawable.lang_iw, R.drawable.lang_tr, R.drawable.lang_no,
            R.drawable.lang_fi, R.drawable.lang_sv, R.drawable.lang_da,
            R.drawable.lang_cs, R.drawable.lang_pl
    };

    /**
     * Language codes compared with the saved language; a match at index i selects langImage[i].
     */
    String[] langSet = { "en", "zh", "zh_TW", "ko", "ja", "de", "fr", "it",
            "es", "nl", "pt", "ar", "iw", "tr", "no", "fi", "sv", "da", "cs",
            "pl" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because Android rejects it
        // once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Applies the stored language, read with "fr" as the second argument, before the layout is
        // inflated at the next step.
        SwitchLang.switchLanguage(
                this,
                SwitchLang.getLanguagePrefs(this,
                        "fr"), false);
        setContentView(R.layout.activity_second);
        Log.i(Constant.TAG, "SecondActivity----onCreate---->>");
        // init assigns the switch and flag views that the restore block below uses, so it has to
        // run first. It attaches the listeners before editor exists, but they return early while
        // restoring, and user taps only arrive after onCreate.
        init();

        // Same file the listeners commit to, under the keys "Tag_vibrator", "Tag_voice" and
        // "Tag_shake".
        sp = this.getSharedPreferences("tag_file", MODE_PRIVATE);
        editor = sp.edit();

        Log.i(Constant.TAG,
                "Constant.Tag_shake---------->>" + Constant.Tag_vibrator);
        // Only a stored value of exactly 1 turns a switch on; 0 and any other value leave it off.
        // The same rule applies to voice and shake below. Showing them is no user change.
        isRestoring = true;
        if (Constant.Tag_vibrator == 0) {
            vibration_togBtn.setChecked(false);
        } else if (1 == Constant.Tag_vibrator) {
            vibration_togBtn.setChecked(true);
        } else {
            vibration_togBtn.setChecked(false);
        }

        Log.i(Constant.TAG,
                "Constant.Tag_voice-------->>" + Constant.Tag_voice);
        if (Constant.Tag_voice == 0) {
            voice_togBtn.setChecked(false);
        } else if (1 == Constant.Tag_voice) {
            voice_togBtn.setChecked(true);
        } else {
            voice_togBtn.setChecked(false);
        }
        Log.i(Constant.TAG, "Constant.Tag_shake-------->>" + Constant.Tag_shake);
        if (Constant.Tag_shake == 0) {
            shake_togBtn.setChecked(false);
        } else if (1 == Constant.Tag_shake) {
            shake_togBtn.setChecked(true);
        } else {
            shake_togBtn.setChecked(false);
        }
        isRestoring = false;

        // A language picked in LangChoose is kept on Activity2.group; when it is set and its index
        // is 0 or more, that flag is used directly, e.g. pos 3 shows lang_ko.
        String langchoose = Activity2.group.getLangchoose();
        int pos = Activity2.group.getPos();

        Log.i(Constant.TAG, "langchoose-------->>" + langchoose);
        Log.i(Constant.TAG, "pos-------->>" + pos);

        if (null != langchoose && pos > -1) {
            langFlag.setBackgroundResource(langImage[pos]);
            position = pos;
        } else {
            Log.i(Constant.TAG, "SwitchLang-------->>"
                    + SwitchLang.getLanguagePrefs(this,
                            "fr"));
            // Fall back to the saved language and find its flag
            for (int i = 0; i < langSet.length; i++) {
                // The loop doesn't stop at a match, but each code appears once, so at most one
                // index is set; if the saved code matches none, position stays -1 and no flag is
                // drawn.
                if (langSet[i].equals(SwitchLang.getLanguagePrefs(this,
                        "fr"))) {
                    langFlag.setBackgroundResource(langImage[i]);
                    position = i;
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume; LangChoose sets it to 1 just before this screen gives way to the
        // picker.
        Constant.Tag_Activity2 = 0;
        Log.i(Constant.TAG, "SecondActivity----onResume---->>");
    }

    public void LangChoose(View view) {
        Constant.Tag_Activity2 = 1;

        Intent intent = new Intent(this, LangChoose.class);
        if (position > -1) {
            intent.putExtra("POS", position);
        }
        // The picker is not opened as a separate window: the group's local activity manager starts
        // LangChoose under the id "LangChoose", and its decor view then replaces the group's
        // current view.
        Window window = Activity2.group.getLocalActivityManager().startActivity(
                "LangChoose",
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        View view2 = window.getDecorView();
        Log.i(Constant.TAG, "此处开始更换Activity2的View------>");
        Activity2.group.replaceView(view2);
    }

    /**
     * Click handler for the color row; the dialog itself belongs to Activity2.group.
     */
    public void ColorChoose(View view) {
        Activity2.group.ColorChooseDialogShow();
    }

    private void init() {
        TextView lineTv1 = (TextView) this.findViewById(R.id.lineTv1);
        // SwitchColor.switchColor() yields a color resource id for the current theme; it serves as
        // a background for the six lines and the title, and as a text color for ColorTv through
        // getColor.
        lineTv1.setBackgroundResource(SwitchColor.switchColor());

        TextView lineTv2 = (TextView) this.findViewById(R.id.lineTv2);
        lineTv2.setBackgroundResource(SwitchColor.switchColor());

        TextView lineTv3 = (TextView) this.findViewById(R.id.lineTv3);
        lineTv3.setBackgroundResource(SwitchColor.switchColor());

        TextView lineTv4 = (TextView) this.findViewById(R.id.lineTv4);
        lineTv4.setBackgroundResource(SwitchColor.switchColor());

        TextView lineTv5 = (TextView) this.findViewById(R.id.lineTv5);
        lineTv5.setBackgroundResource(SwitchColor.switchColor());

        TextView lineTv6 = (TextView) this.findViewById(R.id.lineTv6);
        lineTv6.setBackgroundResource(SwitchColor.switchColor());

        RelativeLayout titleSecond = (RelativeLayout) this
                .findViewById(R.id.TitleSecond);
        titleSecond.setBackgroundResource(SwitchColor.switchColor());

        ImageView vibration = (ImageView) this.findViewById(R.id.Vibration);
        ImageView sound = (ImageView) this.findViewById(R.id.Sound);
        ImageView shake = (ImageView) this.findViewById(R.id.Shake);
        ImageView langimg = (ImageView) this.findViewById(R.id.LangImg);

        TextView colorTv = (TextView) this.findViewById(R.id.ColorTv);
        colorTv.setTextColor(this.getResources().getColor(
                SwitchColor.switchColor()));

        color = (ImageView) this.findViewById(R.id.Color);
        // Tag_color picks one of five icon sets; 1 and any value outside 1 to 5 both give the blue
        // set.
        if (Constant.Tag_color == 1) {
            color.setBackgroundResource(R.drawable.color_blue);
            vibration.setBackgroundResource(R.drawable.vibration_blue);
            sound.setBackgroundResource(R.drawable.sound_blue);
            shake.setBackgroundResource(R.drawable.shake_blue);
            langimg.setBackgroundResource(R.drawable.lang_blue);

        } else if (Constant.Tag_color == 2) {
            color.setBackgroundResource(R.drawable.color_purple);
            vibration.setBackgroundResource(R.drawable.vibration_purple);
            sound.setBackgroundResource(R.drawable.sound_purple);
            shake.setBackgroundResource(R.drawable.shake_purple);
            langimg.setBackgroundResource(R.drawable.lang_purple);

        } else if (Constant.Tag_color == 3) {
            color.setBackgroundResource(R.drawable.color_cyan);
            vibration.setBackgroundResource(R.drawable.vibration_cyan);
            sound.setBackgroundResource(R.drawable.sound_cyan);
            shake.setBackgroundResource(R.drawable.shake_cyan);
            langimg.setBackgroundResource(R.drawable.lang_cyan);
        } else if (Constant.Tag_color == 4) {
            color.setBackgroundResource(R.drawable.color_green);
            vibration.setBackgroundResource(R.drawable.vibration_green);
            sound.setBackgroundResource(R.drawable.sound_green);
            shake.setBackgroundResource(R.drawable.shake_green);
            langimg.setBackgroundResource(R.drawable.lang_green);
        } else if (Constant.Tag_color == 5) {
            color.setBackgroundResource(R.drawable.color_brownred);
            vibration.setBackgroundResource(R.drawable.vibration_brownred);
            sound.setBackgroundResource(R.drawable.sound_brownred);
            shake.setBackgroundResource(R.drawable.shake_brownred);
            langimg.setBackgroundResource(R.drawable.lang_brownred);
        } else {
            color.setBackgroundResource(R.drawable.color_blue);
            vibration.setBackgroundResource(R.drawable.vibration_blue);
            sound.setBackgroundResource(R.drawable.sound_blue);
            shake.setBackgroundResource(R.drawable.shake_blue);
            langimg.setBackgroundResource(R.drawable.lang_blue);
        }

        vibration_togBtn = (ToggleButton) this
                .findViewById(R.id.vibration_switch);
        voice_togBtn = (ToggleButton) this.findViewById(R.id.voice_switch);
        shake_togBtn = (ToggleButton) this.findViewById(R.id.shake_switch);
        langFlag = (ImageView) this.findViewById(R.id.LangFlag);

        // All three switches take the same themed background from SwitchColor.
        vibration_togBtn.setBackgroundResource(SwitchColor
                .switchToggleButtonColor());
        voice_togBtn.setBackgroundResource(SwitchColor
                .switchToggleButtonColor());
        shake_togBtn.setBackgroundResource(SwitchColor
                .switchToggleButtonColor());

        // Each listener writes its flag to the static Constant field and commits it to "tag_file"
        // right away. setChecked in onCreate runs after these listeners are attached, so they
        // ignore the changes made while the saved states are restored.
        vibration_togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // True only while onCreate restores the saved states, so restoring neither saves,
                // vibrates nor plays a sound.
                if (isRestoring) {
                    return;
                }
                // Plays the click sound through button_voice when voice is on, before the new
                // vibration state is handled.
                button_voice();
                if (isChecked) {
                    // Turning vibration on vibrates once for 400 ms, stores flag 1 and commits it
                    // immediately, then sets Constant.vibrator from the system vibrator service.
                    Constant.vibrator.vibrate(400);
                    Constant.Tag_vibrator = 1;
                    editor.putInt("Tag_vibrator", Constant.Tag_vibrator);
                    editor.commit();
                    Constant.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                } else {
                    Constant.Tag_vibrator = 0;
                    editor.putInt("Tag_vibrator", Constant.Tag_vibrator);
                    editor.commit();
                }
            }
        });
        voice_togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isRestoring) {
                    return;
                }
                // Vibrates through button_vibrator if vibration is on. button_voice would test
                // Tag_voice before it becomes 1, so the sound for switching voice on is played
                // directly below.
                button_vibrator();
                if (isChecked) {
                    Constant.pool.play(Constant.source_optid, 1, 1, 0, 0, 1);
                    Constant.Tag_voice = 1;
                    editor.putInt("Tag_voice", Constant.Tag_voice);
                    editor.commit();
                } else {
                    Constant.Tag_voice = 0;
                    editor.putInt("Tag_voice", Constant.Tag_voice);
                    editor.commit();
                }
            }
        });
        shake_togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isRestoring) {
                    return;
                }
                // Shake gives both kinds of feedback, each only when its own flag is 1; the shake
                // flag itself drives no feedback here.
                button_vibrator();
                button_voice();
                if (isChecked) {
                    Constant.Tag_shake = 1;
                    editor.putInt("Tag_shake", Constant.Tag_shake);
                    editor.commit();
                } else {
                    Constant.Tag_shake = 0;
                    editor.putInt("Tag_shake", Constant.Tag_shake);
                    editor.commit();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Home on its first press (repeat count 0) ends the whole app process instead of
        // finishing the activity; other keys and repeats return false, leaving them to the system.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && event.getRepeatCount() == 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return false;
    }

    /**
     * Vibrates for 400 ms only when a vibrator exists and Tag_vibrator equals 1; a null vibrator
     * is skipped.
     */
    private void button_vibrator() {
        if (null != Constant.vibrator && 1 == Constant.Tag_vibrator) {
            Constant.vibrator.vibrate(400);
        }
    }

    /**
     * Plays the click sound only when the pool exists and Tag_voice equals 1; a null pool is
     * skipped.
     */
    private void button_voice() {
        if (null != Constant.pool && 1 == Constant.Tag_voice) {
            Constant.pool.play(Constant.source_optid, 1, 1, 0, 0, 1);
        }
    }
}
