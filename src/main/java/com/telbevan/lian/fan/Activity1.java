/*
 * Hosts a stack of child activity screens inside one window and owns the dialogs those screens
 * raise for device handling. onCreate reads the device extras and starts the child keyed
 * "FirstActivity", pushing its view through replaceView. It then measures the screen into Constant
 * before building every dialog, so the sizes exist before the dialogs are stretched to them.
 * Children reach this host through the static group field and call its show and dismiss methods;
 * the long-press and upgrade show methods store device fields that the dialog buttons read later.
 * The view list history and the shared flag Constant.Is_DeviceActivity decide whether back steps
 * down a screen or finishes the group, and whether the offline dialog may appear.
 */
package com.telbevan.lian.fan;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.request.ParamsHelper;
import com.telbevan.lian.fan.been.DeviceCodeErrorDialog;
import com.telbevan.lian.fan.been.DeviceOfflineDialog;
import com.telbevan.lian.fan.been.LongClickDialog;
import com.telbevan.lian.fan.been.LongClick_Dialog;
import com.telbevan.lian.fan.been.SwitchLang;
import com.telbevan.lian.fan.constant.Constant;
import com.telbevan.lian.fan.dao.DeviceManager;
import com.telbevan.lian.fan.utils.HttpUtils;
import com.telbevan.lian.fan.utils.ToastUtils;
import com.telbevan.lian.fan.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class Activity1 extends ActivityGroup {
	/**
	 * Set to the latest created instance in onCreate, so child activities can call back into this
	 * group without being handed a reference.
	 */
	public static Activity1 group;
	private Dialog codeErrorDialog;
	private Dialog offlineDialog;
	private Dialog upgradeDialog;
	private LoadingDialog updateProgressDialog;
	private LongClickDialog longClickDialog;
	private LongClick_Dialog longClick_Dialog;
	private ProgressDialog mProgressDialog;
	private AlertDialog.Builder upgradeDialogBuilder;
	/**
	 * Reassigned to the FirstActivity child whenever a long-press button or setback runs; the
	 * button handlers cast it and call onResume on it directly so its list reloads after a delete
	 * or cancel.
	 */
	private Activity currentActivity;
	/**
	 * Only setback writes this: the child found under the name passed in, used as the Context for
	 * the intent that restarts FirstActivity.
	 */
	private Activity preActivity;
	private String deviceName = null;
	private String deviceDid = null;
	private String deviceCODE = null;
	private String data;
	private String ip = null;
	private String msg = null;
	private String receiveIP = null;
	/**
	 * Copied in by upgradeDialogShow and the two long-press show methods and read later by the
	 * button listeners, so each click acts on the device of the dialog shown last.
	 */
	private String serialNumber, did, code, name,serverip;
	/**
	 * Views in the order they were pushed; a size of 1 means only the first screen is present,
	 * which back treats as the point to finish.
	 */
	ArrayList<View> history;// 记录当前的activity

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the stored language choice, with "fr" as the fallback, before any child view is
		// inflated.
		SwitchLang.switchLanguage(this,
				SwitchLang.getLanguagePrefs(this, "fr"), false);
		Log.e("Activity1", "Activity1--->onCreate");
		history = new ArrayList<View>();
		group = this;

		Intent intent = getIntent();
		deviceName = intent.getStringExtra("DeviceName");
		deviceDid = intent.getStringExtra("DeviceDid");
		deviceCODE = intent.getStringExtra("DeviceCode");
		data = intent.getStringExtra("DeviceData");
		ip = intent.getStringExtra("DeviceIP");

		// Only the int saved in onSaveInstanceState is read back, and just to log it; the view
		// stack itself starts empty again.
		if (savedInstanceState != null) {
			Log.e("Activit 1 saveInstanceState",
					"ABC" + savedInstanceState.getInt("ABC"));
		} else {
			Log.e("Activit 1 saveInstanceState", "is null");
		}

		// The child is started under the id "FirstActivity"; setback, the dialog buttons and
		// onKeyDown look it up by this same id, so renaming it here breaks them. SINGLE_TOP reuses
		// a running instance of that id.
		View view = getLocalActivityManager().startActivity(
				"FirstActivity",
				new Intent(this, FirstActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
				.getDecorView();
		replaceView(view);// 将第一个activity对应的View添加到history，并显示该View

		// 初始化系统窗口的长宽
		initSystemConfig();

		// 初始化软件升级的dialog
		upgradeDialogBuilder = new AlertDialog.Builder(this);
		// The builder holds no device; the YES handler reads did and serverip, which
		// upgradeDialogShow sets just before showing. Message 100 opens the progress dialog once
		// the request has been handed to RequestHelper, and a failure later arrives as message
		// 300.
		upgradeDialogBuilder
				.setTitle(R.string.VersionUpdate)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestHelper
						.getInstance()
						.requestRemoteData(
								HttpUtils.ipToPATH(serverip),
								ParamsHelper.sendUpdateCommand(did),
								responseCallBack);

						mHandler.sendEmptyMessage(100);
					}

				}).setNegativeButton("NO", null).create();
		// 点击长按设备显示长按dialog
		longClickDialog = new LongClickDialog(this, R.style.LongClickDialog);
		longClick_Dialog = new LongClick_Dialog(this, R.style.LongClickDialog);
		Window dialogWindow = longClickDialog.getWindow();
		Window dialog_Window = longClick_Dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager.LayoutParams dialoglp = dialog_Window.getAttributes();
		// Constant.SCREEN_WIDTH and SCREEN_HEIGHT were filled by initSystemConfig above; sizing
		// these dialogs before that call would copy whatever Constant held earlier.
		lp.width = Constant.SCREEN_WIDTH; // 宽度
		lp.height = Constant.SCREEN_HEIGHT; // 高度

		dialoglp.width = Constant.SCREEN_WIDTH; // 宽度
		dialoglp.height = Constant.SCREEN_HEIGHT; // 高度

		// 当Window的Attributes改变时系统会移动
		dialogWindow.setAttributes(lp);
		dialog_Window.setAttributes(dialoglp);
		TextView deviceDelete = (TextView) longClickDialog
				.findViewById(R.id.DeviceDelete);
		TextView deviceEdit = (TextView) longClickDialog
				.findViewById(R.id.DeviceEdit);
		TextView device_Delete = (TextView) longClick_Dialog
				.findViewById(R.id.Device_Delete);
		TextView cancelTv = (TextView) longClickDialog
				.findViewById(R.id.CancelTv);
		TextView cancel_Tv = (TextView) longClick_Dialog
				.findViewById(R.id.Cancel_Tv);
		// Deletes the device in did, the one passed to the last long-press show, then calls
		// onResume on the FirstActivity child so it reloads its list without a real lifecycle
		// change.
		deviceDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				longClickDialog.dismiss();
				DeviceManager.deleteDevice(Activity1.this, did);
				currentActivity = getLocalActivityManager().getActivity(
						"FirstActivity");
				((FirstActivity) currentActivity).onResume();

			}
		});

		// Forwards the fields stored by longClickDialogShow to DeviceUpdate; ip here is the field
		// that longClickDialogShow overwrote, no longer the DeviceIP extra read in onCreate.
		deviceEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				longClickDialog.dismiss();
				Intent intent = new Intent(Activity1.this, DeviceUpdate.class);
				intent.putExtra("SerialNumber", serialNumber);
				intent.putExtra("DeviceDid", did);
				intent.putExtra("DeviceCode", code);
				intent.putExtra("DeviceName", name);
				intent.putExtra("DeviceIP", ip);
				intent.putExtra("ServerIP", serverip);
				startActivity(intent);
			}
		});

		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				longClickDialog.dismiss();
				currentActivity = getLocalActivityManager().getActivity(
						"FirstActivity");
				((FirstActivity) currentActivity).onResume();
			}
		});
		// Same delete path as the first long-press dialog; this dialog has no edit button, and its
		// show method leaves ip and serverip as they were.
		device_Delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				longClick_Dialog.dismiss();
				DeviceManager.deleteDevice(Activity1.this, did);
				currentActivity = getLocalActivityManager().getActivity(
						"FirstActivity");
				((FirstActivity) currentActivity).onResume();
			}
		});
		cancel_Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				longClick_Dialog.dismiss();
				currentActivity = getLocalActivityManager().getActivity(
						"FirstActivity");
				((FirstActivity) currentActivity).onResume();
			}
		});

		// Back on the offline and code-error dialogs resets Constant.pos to -1, closes the dialog
		// and calls back with "DeviceActivity", which pops one screen or finishes the group if
		// only one is left. Repeated key events are ignored, so holding the key pops only once.
		offlineDialog = new DeviceOfflineDialog(this, R.style.MyDialog);
		// 设置屏蔽物理Key
		offlineDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					Constant.pos = -1;
					offlineDialog.dismiss();
					back("DeviceActivity");
					return true;
				}
				return false;
			}
		});
		codeErrorDialog = new DeviceCodeErrorDialog(this, R.style.MyDialog);
		codeErrorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					Constant.pos = -1;
					dialog.dismiss();
					back("DeviceActivity");
					return true;
				}
				return false;
			}
		});
		// Back on the update progress dialog closes it and, when more than one screen is stacked,
		// calls setback directly; unlike back, this leaves Constant.Is_DeviceActivity unchanged
		// and never finishes the group.
		updateProgressDialog = new LoadingDialog(this);
		updateProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();

					if (history.size() > 1) {
						setback("DeviceActivity");
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 添加下一个View到history队列并显示
	 * 
	 * @param v
	 */
	public void replaceView(View v) {
		// Each pushed view gets the hold animation before it is shown. Once a second view is
		// pushed, the shared flag Constant.Is_DeviceActivity turns true, which OfflineDialogShow
		// requires.
		Animation hyperspaceJump = AnimationUtils.loadAnimation(this,
				R.anim.hold);
		v.startAnimation(hyperspaceJump);
		history.add(v);
		setContentView(v);
		Log.e("replaceView", "" + history.size());
		if (history.size() > 1) {
			Constant.Is_DeviceActivity = true;
		}

	}

	/**
	 * 返回上一个界面，若已无上一个界面则结束
	 */
	public void back(String activity) {
		// With history at size 2 after a device screen was pushed, back clears
		// Constant.Is_DeviceActivity and pops to size 1; a second back finds size 1 and finishes
		// the group.
		Log.e("back1", "" + history.size());
		if (history.size() > 1) {
			Constant.Is_DeviceActivity = false;
			setback(activity);
		} else
			finish();
		 Log.e("back2", "" + history.size());
	}
	/**
	 * Drops the top view from history but always restarts the child keyed "FirstActivity" and
	 * shows its view; the argument only picks which child's context builds the intent. The
	 * restarted view is not added to history, so the remaining entry stands for it.
	 */
	public void setback(String activity){
		Log.e("back1", "" + history.size());
		currentActivity = getLocalActivityManager().getActivity("FirstActivity");
		preActivity = getLocalActivityManager().getActivity(activity);
		
		history.remove(history.size() - 1);// 移除旧的view(activity)
		View view = getLocalActivityManager()
				.startActivity("FirstActivity",
						new Intent(preActivity, FirstActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
				.getDecorView();
		Animation hyperspaceJump = AnimationUtils.loadAnimation(this,
				R.anim.hold);
		view.startAnimation(hyperspaceJump);
		setContentView(view);
	}
	public String getIp() {
		return ip;
	}

	public String getData() {
		return data;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceDid() {
		return deviceDid;
	}

	public String getDeviceCODE() {
		return deviceCODE;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String receiveMsg) {
		this.msg = receiveMsg;
	}

	public String getReceiveIP() {
		return receiveIP;
	}

	public void setReceiveIP(String receiveIP) {
		this.receiveIP = receiveIP;
	}

	public int getHistorySize() {
		return history.size();
	}

	public void UpdateProgressDialogMiss() {
		if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
			updateProgressDialog.dismiss();
		}
	}

	public boolean IsUpdateProgressDialogShow() {
		return (updateProgressDialog != null && updateProgressDialog
				.isShowing());
	}

	public void UpgradeDialogMiss() {
		if (upgradeDialog != null && upgradeDialog.isShowing()) {
			upgradeDialog.dismiss();
		}
	}

	/**
	 * Stores did and serverip for the YES button, then shows the message TipHead + hw + TipTail.
	 * Each call makes a new dialog from the shared builder and replaces upgradeDialog, so
	 * UpgradeDialogMiss closes only the most recent one.
	 */
	public void upgradeDialogShow(String did , String serverip, String hw ) {
		if (upgradeDialogBuilder != null) {
			this.did = did;
			this.serverip = serverip;
			upgradeDialogBuilder.setMessage(getResources().getString(R.string.TipHead)
					+ hw
					+ getResources().getString(R.string.TipTail));
			upgradeDialog = upgradeDialogBuilder.show();
		}
	}

	public boolean IsUpgradeDialogShow() {
		return (upgradeDialog != null && upgradeDialog.isShowing());
	}

	/**
	 * Does nothing while this dialog is already up, so a second long press cannot change the
	 * device a pending click will act on. It also overwrites ip, which getIp returns from then on.
	 */
	public void longClickDialogShow(String serialNumber, String did,
			String code, String name, String ip,String serverip) {
		if (longClickDialog != null && !longClickDialog.isShowing()) {
			this.serialNumber = serialNumber;
			this.did = did;
			this.code = code;
			this.name = name;
			this.ip = ip;
			this.serverip = serverip;
			longClickDialog.show();
		}
	}

	public void longClick_DialogShow(String serialNumber, String did,
			String code, String name) {
		if (longClick_Dialog != null && !longClick_Dialog.isShowing()) {
			this.serialNumber = serialNumber;
			this.did = did;
			this.code = code;
			this.name = name;
			longClick_Dialog.show();
		}
	}

	public void DialogShow() {
		// The code-error dialog appears only once a screen beyond the first is stacked.
		if (codeErrorDialog != null && !codeErrorDialog.isShowing() && history.size() > 1) {
			codeErrorDialog.show();
		}
	}

	public void DialogMiss() {
		if (codeErrorDialog != null && codeErrorDialog.isShowing()) {
			codeErrorDialog.dismiss();
		}
	}

	public void OfflineDialogShow() {
		// Four conditions gate the offline dialog: not already showing, more than one screen
		// stacked, no update in progress, and Constant.Is_DeviceActivity set. Handler message 200
		// shows it without these checks.
		if (offlineDialog != null && !offlineDialog.isShowing() && history.size() > 1
				&& !updateProgressDialog.isShowing()
				&& Constant.Is_DeviceActivity)
			offlineDialog.show();
	}

	public void OfflineDialogMiss() {
		if (offlineDialog != null && offlineDialog.isShowing()) {
			offlineDialog.dismiss();
		}
	}

	/**
	 * update the content view In some cases,I don't want to use replaceView
	 * function,so use this one
	 * 
	 * @param id
	 *            the id of "LocalActivityManager" being used
	 * @param newIntent
	 *            the intent jump will be used
	 */
	public void replaceContentView(String id, Intent newIntent) {
		// Shows the child's view without touching history, so a later back pops whatever was last
		// pushed through replaceView.
		View view = getLocalActivityManager().startActivity(id,
				newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
				.getDecorView();
		setContentView(view);
	}

	/**
	 * 在当前Activity返回键的作用是回退
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Constant.Tag_Activity picks the child whose context setback uses: 0 FirstActivity, 1
		// Configure, 2 DeviceActivity, 3 InputPassword. Any other value does nothing, yet the key
		// is still consumed by the return below.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			Log.i(Constant.TAG, "Activity1点击了后退键！");
			if (Constant.Tag_Activity == 0) {
				Log.i(Constant.TAG, "Constant.Tag_Activity="
						+ Constant.Tag_Activity);
				back("FirstActivity");
			} else if (Constant.Tag_Activity == 1) {
				Log.i(Constant.TAG, "Constant.Tag_Activity="
						+ Constant.Tag_Activity);
				back("Configure");
			} else if (Constant.Tag_Activity == 2) {
				Log.i(Constant.TAG, "Constant.Tag_Activity="
						+ Constant.Tag_Activity);
				back("DeviceActivity");
			} else if (Constant.Tag_Activity == 3) {
				Log.i(Constant.TAG, "Constant.Tag_Activity="
						+ Constant.Tag_Activity);
				back("InputPassword");
			}
			break;

		default:
			break;
		}
		// Back is consumed here and never reaches the default Activity handling; other keys do.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("Activity1", "Activity1--->onRestart");
	}

	@Override
	protected void onResume() {
		Log.e("Activity1", "Activity1--->onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.e("Activity1", "Activity1--->onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("Activity1", "Activity1--->onStop");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Views cannot be saved: the history's size is stored under "ABC", the int onCreate logs.
		outState.putInt("ABC", history.size());
		Log.e("Activit 1 onSaveInstanceState", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.e("Activit 1 onRestoreInstanceState", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("Activit 1 onConfigurationChanged", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化系统窗口
	 */
	private void initSystemConfig() {
		// Reads the default display through the application context and stores its width and
		// height in the shared Constant fields that the long-press dialogs take as their size.
		WindowManager wm = (WindowManager) this.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		Constant.SCREEN_WIDTH = display.getWidth();
		Constant.SCREEN_HEIGHT = display.getHeight();
	}

	/**
	 * 事件处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				updateProgressDialog.show();
				break;
			case 200:
				offlineDialog.show();
				break;
			case 300:
				UpdateProgressDialogMiss();
				ToastUtils.showToastShortOnce(Activity1.this, "It's Failure!");
				break;
			}
		}
	};

	/**
	 * onSuccess is empty, so after a successful update the progress dialog stays open until
	 * UpdateProgressDialogMiss is called.
	 */
	private ResponseCallBack responseCallBack = new ResponseCallBack() {

		@Override
		public void onSuccess(int flag, JSONObject data) {
		}

		@Override
		public void onFailed(Exception e) {
			// The update command did not go out: the progress dialog closes and the failure shows.
			mHandler.sendEmptyMessage(300);
		}

	};

}
