/*
 * Shows a watch's details in one panel: name, online state, battery, last online and locate times,
 * locate type and address, plus phone and trip entries. Each constructor keeps the Activity weakly
 * and calls init, which inflates layout_custom_window into this view and caches its child views.
 * Every setter then writes one of those cached views, so setters must run after construction.
 * Times pass through TimeUtil.utc2String before display, and the phone and trip views only forward
 * clicks to listeners the caller supplies.
 */
package com.smart.brain.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.brain.R;
import com.smart.brain.utils.TimeUtil;

import java.lang.ref.WeakReference;

/**
 * 自定义腕表信息面板
 */

public class InfoCustomWindow extends RelativeLayout {

    /**
     * Held weakly so the panel does not keep its Activity alive; init and the setters that build
     * strings read it through get().
     */
    private WeakReference<Activity> mActivity;

    private TextView tvName, tvStatus/*在线状态*/, tvBattery/*电量*/, tvLastOnline, tvPhone, tvTrip, tvLastLocate, tvLocateType, tvAddress;
    private ImageView ivBattery;

    public InfoCustomWindow(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = new WeakReference<Activity>((Activity) context);
        init();
    }

    public InfoCustomWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = new WeakReference<Activity>((Activity) context);
        init();
    }

    public InfoCustomWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = new WeakReference<Activity>((Activity) context);
        init();
    }

    /**
     * 初始化自定义面板
     */
    private void init() {
        // With attachToRoot true the layout's views become children of this panel, so the
        // findViewById calls below search that layout.
        View view = LayoutInflater.from(mActivity.get()).inflate(R.layout.layout_custom_window, this, true);
        tvName = view.findViewById(R.id.tv_name);
        tvStatus = view.findViewById(R.id.tv_status);
        ivBattery = view.findViewById(R.id.iv_battery);
        tvBattery = view.findViewById(R.id.tv_battery);
        tvLastOnline = view.findViewById(R.id.tv_lastonline);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvTrip = view.findViewById(R.id.tv_trip);

        tvLastLocate = view.findViewById(R.id.tv_lastlocate);
        tvLocateType = view.findViewById(R.id.tv_locatetype);
        tvAddress = view.findViewById(R.id.tv_address);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    /**
     * Only 0 counts as offline; any other value, negatives included, shows online.
     */
    public void setStatus(int status) {
        if (status == 0) {
            tvStatus.setText(R.string.offline);
        } else {
            tvStatus.setText(R.string.online);
        }
    }

    /**
     * Picks the icon by range: for 35 the text is "35%" and the half icon is set, and -1 means
     * charging and replaces the text too. Values above 100 or below -1 match no branch, so the
     * text shows the number and the icon stays as it was.
     */
    public void setBattery(int battery) {
        tvBattery.setText(String.format("%d%%", battery));
        if (battery > 0 && battery <= 20) {
            ivBattery.setImageResource(R.drawable.ic_battery_low);
        } else if (battery > 20 && battery <= 50) {
            ivBattery.setImageResource(R.drawable.ic_battery_half);
        } else if (battery > 50 && battery < 100) {
            ivBattery.setImageResource(R.drawable.ic_battery);
        } else if (battery == 100) {
            ivBattery.setImageResource(R.drawable.ic_battery_full);
        } else if (battery == -1) {
            ivBattery.setImageResource(R.drawable.ic_battery_charging);
            tvBattery.setText(R.string.charging);
        } else if (battery == 0) {
            ivBattery.setImageResource(R.drawable.ic_battery_empty);
        }
    }


    /**
     * Null or empty input leaves the old text; "GPS" shows the BDS string, "LBS" shows LBS, and
     * anything else shows RFID.
     */
    public void setLocateType(String type) {
        if (!TextUtils.isEmpty(type)) {
            if ("GPS".equals(type)) {
                tvLocateType.setText(R.string.BDS);
            } else if ("LBS".equals(type)) {
                tvLocateType.setText(R.string.LBS);
            } else {
                tvLocateType.setText(R.string.RFID);
            }
        }
    }

    public void setLastOnlineTime(String time) {
        String localTime = TimeUtil.utc2String(time);
        // A converted time that is empty or contains "0001" is treated as no time, so the label
        // shows the no-time string instead.
        if (!TextUtils.isEmpty(localTime) && !localTime.contains("0001")) {
            tvLastOnline.setText(mActivity.get().getString(R.string.lastonlinetime) + localTime);
        } else {
            tvLastOnline.setText(mActivity.get().getString(R.string.no_online_time));
        }
    }

    public void setLastLocateTime(String time) {
        String localTime = TimeUtil.utc2String(time);
        if (!TextUtils.isEmpty(localTime) && !localTime.contains("0001")) {
            tvLastLocate.setText(mActivity.get().getString(R.string.lastlocatetime) + localTime);
        } else {
            tvLastLocate.setText(mActivity.get().getString(R.string.no_loc_time));
        }
    }

    public void setAddress(String address) {
        // An address equal to the def_address string is replaced by the no_address text; any other
        // value, null included, is shown as given.
        if (mActivity.get().getString(R.string.def_address).equals(address)) {
            tvAddress.setText(R.string.no_address);
        } else {
            tvAddress.setText(address);
        }
    }

    public void setPhoneClickListener(OnClickListener listener) {
        tvPhone.setOnClickListener(listener);
    }

    public void setTripClickListener(OnClickListener listener) {
        tvTrip.setOnClickListener(listener);
    }
}
