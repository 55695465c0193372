/*
 * A non-cancelable dialog whose image plays a loading animation while it is shown. show and
 * dismiss each post a message to mHandler: message 100 starts the animation and message 200
 * cancels and clears it, so the animation follows the dialog's visibility.
 */
package com.telbevan.lian.fan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.telbevan.lian.fan.R;

/**
 * 加载动画
 */
public class LoadingDialog extends Dialog {

	Animation anim;
	private Context context;
	private ImageView img;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
	 * dialog must be created on a thread with a looper. Both messages run there after the show or
	 * dismiss call that sent them returns.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Log.e("", "----------Dialog-clearAnimation---------------------------");
				img.setAnimation(anim);
				anim.start();
				break;
			case 200:
				Log.e("", "----------Dialog-clearAnimation---------------------------");
				anim.cancel();
				img.clearAnimation();
				break;

			default:
				break;
			}
		}
	};

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progress_dialog, null);
		this.img = (ImageView) view.findViewById(R.id.progress_dialog_img);
		this.anim = AnimationUtils.loadAnimation(this.context, R.anim.loading_dialog_progressbar);
		this.img.setAnimation(this.anim);
		// Back presses and outside touches do not close the dialog; only dismiss does.
		this.setCancelable(false);
		this.setContentView(view);
	}

	@Override
	public void show() {
		Log.e("", "----------Dialog-show---------------------------");
		mHandler.sendEmptyMessage(100);
		super.show();
	}

	@Override
	public void dismiss() {
		Log.e("", "----------Dialog-dismiss---------------------------");
		mHandler.sendEmptyMessage(200);
		super.dismiss();
	}

}
