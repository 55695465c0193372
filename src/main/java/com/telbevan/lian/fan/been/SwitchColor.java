/*
 * Maps the app-wide theme index Constant.Tag_color to themed resource ids, with one static method
 * per kind of widget image. Each method starts from the blue variant, then picks blue, purple,
 * cyan, green or brown-red for indices 1 to 5; any other index, such as 0 or 6, keeps blue. The
 * index is read at call time, so a view only changes look when code calls these methods again
 * after Tag_color changes. switchColor returns a color resource, while every other method returns
 * a drawable.
 */
package com.telbevan.lian.fan.been;

import com.telbevan.lian.fan.R;
import com.telbevan.lian.fan.constant.Constant;

public class SwitchColor {

	/**
	 * Returns an R.color id, e.g. Tag_color 2 gives R.color.purple; DeviceAdapter resolves it with
	 * getColor for text, while the long-click dialogs also pass it as a background resource.
	 */
	public static int switchColor() {
		// The initial assignment is what makes out-of-range indices fall back to blue; the branch
		// for 1 only re-assigns the same id.
		int color = R.color.skyblue;
		if (Constant.Tag_color == 1) {
			color = R.color.skyblue;
		} else if (Constant.Tag_color == 2) {
			color = R.color.purple;
		} else if (Constant.Tag_color == 3) {
			color = R.color.cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.color.green;
		} else if (Constant.Tag_color == 5) {
			color = R.color.brown_red;
		}
		return color;
	}

	/**
	 * DeviceAdapter uses this device image for online rows and also for offline rows whose code
	 * starts with "&" or whose Tag is 3.
	 */
	public static int switchDeviceOnlineColor() {
		int color = R.drawable.device_online_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.device_online_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.device_online_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.device_online_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.device_online_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.device_online_brownred;
		}
		return color;
	}

	/**
	 * Status icon that DeviceAdapter applies only to online rows; offline rows use fixed drawables
	 * that do not follow the theme.
	 */
	public static int switchOnlineColor() {
		int color = R.drawable.online_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.online_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.online_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.online_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.online_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.online_brownred;
		}
		return color;
	}

	/**
	 * Themed add-device image, e.g. Tag_color 5 gives add_device_brownred.
	 */
	public static int switchAddDeviceImgColor() {
		int color = R.drawable.add_device_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.add_device_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.add_device_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.add_device_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.add_device_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.add_device_brownred;
		}
		return color;

	}

	/**
	 * Border drawable, distinct from switchStartConfigCircleColor, which returns a circle background.
	 */
	public static int switchStartConfigColor() {
		// Index 3 yields layout_border_cyan, matching the circle variant that the next method
		// returns for the same index.
		int color = R.drawable.layout_border_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.layout_border_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.layout_border_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.layout_border_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.layout_border_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.layout_border_brownred;
		}
		return color;
	}

	/**
	 * For any given index, this and switchStartConfigColor return the same color family, so a
	 * border and a circle drawn together stay matched.
	 */
	public static int switchStartConfigCircleColor() {
		int color = R.drawable.bg_special_disease_circle_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.bg_special_disease_circle_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.bg_special_disease_circle_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.bg_special_disease_circle_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.bg_special_disease_circle_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.bg_special_disease_circle_brownred;
		}
		return color;
	}

	/**
	 * Only the "on" rotation image is themed here; e.g. Tag_color 4 gives rotation_on_green.
	 */
	public static int switchRotationImgColor() {
		int color = R.drawable.rotation_on_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.rotation_on_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.rotation_on_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.rotation_on_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.rotation_on_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.rotation_on_brownred;
		}
		return color;
	}

	/**
	 * Themed power-on image; an index of 0 keeps power_on_blue.
	 */
	public static int switchPowerImgColor() {
		int color = R.drawable.power_on_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.power_on_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.power_on_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.power_on_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.power_on_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.power_on_brownred;
		}
		return color;
	}

	/**
	 * The low, mid and high wind images come from three parallel methods, each keyed only by
	 * Tag_color, so all three always share one color family.
	 */
	public static int switchWindLowImgColor() {
		int color = R.drawable.windlow_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.windlow_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.windlow_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.windlow_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.windlow_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.windlow_brownred;
		}
		return color;
	}

	/**
	 * First of the three fan images, chosen the same way, e.g. Tag_color 3 gives fan1_on_cyan.
	 */
	public static int switchWindOneImgColor() {
		int color = R.drawable.fan1_on_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.fan1_on_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.fan1_on_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.fan1_on_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.fan1_on_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.fan1_on_brownred;
		}
		return color;
	}

	/**
	 * Middle wind level, following the same five-way choice as the low and high methods.
	 */
	public static int switchWindMidImgColor() {
		int color = R.drawable.windmid_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.windmid_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.windmid_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.windmid_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.windmid_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.windmid_brownred;
		}
		return color;
	}

	/**
	 * Second fan image; Tag_color 2 gives fan2_on_purple.
	 */
	public static int switchWindTwoImgColor() {
		int color = R.drawable.fan2_on_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.fan2_on_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.fan2_on_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.fan2_on_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.fan2_on_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.fan2_on_brownred;
		}
		return color;
	}

	/**
	 * High wind level; an index of 6 falls back to windhigh_blue.
	 */
	public static int switchWindHighImgColor() {
		int color = R.drawable.windhigh_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.windhigh_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.windhigh_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.windhigh_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.windhigh_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.windhigh_brownred;
		}
		return color;
	}

	/**
	 * Third fan image, matching the color family of fan1 and fan2 for the same index.
	 */
	public static int switchWindThreeImgColor() {
		int color = R.drawable.fan3_on_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.fan3_on_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.fan3_on_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.fan3_on_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.fan3_on_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.fan3_on_brownred;
		}
		return color;
	}

	/**
	 * Themed drawable for toggle buttons; Tag_color 5 gives togbtn_switch_brownred.
	 */
	public static int switchToggleButtonColor() {
		int color = R.drawable.togbtn_switch_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.togbtn_switch_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.togbtn_switch_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.togbtn_switch_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.togbtn_switch_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.togbtn_switch_brownred;
		}
		return color;
	}

	/**
	 * Themed visible-state image; an unset index of 0 keeps visible_blue.
	 */
	public static int switchCodeVisibleColor() {
		int color = R.drawable.visible_blue;
		if (Constant.Tag_color == 1) {
			color = R.drawable.visible_blue;
		} else if (Constant.Tag_color == 2) {
			color = R.drawable.visible_purple;
		} else if (Constant.Tag_color == 3) {
			color = R.drawable.visible_cyan;
		} else if (Constant.Tag_color == 4) {
			color = R.drawable.visible_green;
		} else if (Constant.Tag_color == 5) {
			color = R.drawable.visible_brownred;
		}
		return color;
	}
}
