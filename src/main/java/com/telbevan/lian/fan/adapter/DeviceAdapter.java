/*
 * Binds a list of DeviceItem objects to list rows, but only when built with type DEVICE; any other
 * type gives zero rows and null views. Each row is inflated once from listview_item, and its three
 * child views are cached in a ViewHolder stored as the view's tag, so reused rows are only
 * rebound. Colors and drawables come from SwitchColor, so a row follows whatever theme index
 * Constant.Tag_color holds at the moment it is bound.
 */
package com.telbevan.lian.fan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.lian.fan.R;
import com.telbevan.lian.fan.been.DeviceItem;
import com.telbevan.lian.fan.been.SwitchColor;

import java.util.List;

@SuppressLint({ "ViewHolder", "SimpleDateFormat", "ResourceAsColor" })
public class DeviceAdapter extends BaseAdapter {

	private Context mContext;
	private List<DeviceItem> mDeviceList;

	// DEVICE is the only mType value that getCount and getView handle.
	public static final int DEVICE = 1;
	private int mType;

	public DeviceAdapter(Context context, List<DeviceItem> List, int type) {

		mContext = context;
		// The caller's list is kept by reference, so what getCount and getView read is whatever
		// the caller's list holds at call time.
		mDeviceList = List;
		mType = type;
	}

	@Override
	public int getCount() {
		switch (mType) {
		case DEVICE:
			// A null list counts as an empty one.
			return mDeviceList != null ? mDeviceList.size() : 0;

		default:
			break;
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the DeviceItem, so callers needing the item must index
		// the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		switch (mType) {
		case DEVICE:
			// The ViewHolder constructor attaches itself to the view as its tag, which is why the
			// result of new is not kept.
			if (null == convertView) {
				convertView = View.inflate(mContext, R.layout.listview_item,
						null);
				new ViewHolder(convertView);
			}
			// Recycled rows already carry the holder from their first inflation.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.Device_Name.setText(mDeviceList.get(position).getname());
			// Checks run in this order: online first, then an offline code starting with "&", then
			// Tag 3, then plain offline. For example, an offline item with code "&12" and Tag 3
			// gets password_error, because the "&" test comes first.
			if (mDeviceList.get(position).isDeviceOnline()) {
				Log.i("DeviceAdapter--->", "探测设备显示在线的位置是：" + position);
				holder.DeviceImage.setBackgroundResource(SwitchColor
						.switchDeviceOnlineColor());
				holder.icon.setBackgroundResource(SwitchColor
						.switchOnlineColor());
				Log.i("DeviceAdapter--->", "探测设备显示在线设置字体颜色变蓝position是："
						+ position);
				holder.Device_Name.setTextColor(mContext.getResources().getColor(
						SwitchColor.switchColor()));
			} else {
				Log.i("DeviceAdapter--->", "探测设备显示不在线的位置是：" + position);
				// Offline items need a non-null code, since startsWith is called on it directly.
				if (mDeviceList.get(position).getcode().startsWith("&")) {
					holder.Device_Name.setTextColor(mContext.getResources().getColor(
							SwitchColor.switchColor()));
					holder.DeviceImage.setBackgroundResource(SwitchColor
							.switchDeviceOnlineColor());
					holder.icon.setBackgroundResource(R.drawable.password_error);
				} else if (mDeviceList.get(position).getTag() == 3) {
					holder.Device_Name.setTextColor(mContext.getResources().getColor(
							SwitchColor.switchColor()));
					holder.DeviceImage.setBackgroundResource(SwitchColor
							.switchDeviceOnlineColor());
					holder.icon.setBackgroundResource(R.drawable.password_state);
				} else {
					// Fixed opaque light-grey ARGB value, so offline text ignores the theme.
					holder.Device_Name.setTextColor(0xffcccccc);
					holder.DeviceImage
							.setBackgroundResource(R.drawable.device_offline);
					holder.icon.setBackgroundResource(R.drawable.offline);
				}
			}
			break;
		default:
			return null;
		}
		return convertView;
	}

	// Looks up the three row views once per inflated layout and registers itself as that layout's
	// tag.
	class ViewHolder {

		ImageView DeviceImage;
		TextView Device_Name;
		ImageView icon;

		public ViewHolder(View convertView) {

			DeviceImage = (ImageView) convertView
					.findViewById(R.id.DeviceImage);
			Device_Name = (TextView) convertView
					.findViewById(R.id.Device_Name_Tv);
			icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(this);
		}

	}
}
