/*
 * Inflates a battery layout and fills it from a battery-status broadcast intent. The constructor
 * registers itself on the hosting MainActivity. If that activity already holds a battery intent,
 * the constructor renders it at once. Later updates arrive by calling batteryInfo with a new
 * intent.
 */
package desktop.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.util.Util;

public class BatteryWidget {
    private View viewContainer;
    private TextView tv_battery, tv_battery_info;
    private ImageView iv_battery;

    public BatteryWidget(Context context) {

        viewContainer = LayoutInflater.from(context).inflate(R.layout.battery_widget, null, false);
        iv_battery = viewContainer.findViewById(R.id.iv_battery);
        tv_battery = viewContainer.findViewById(R.id.tv_battery);
        tv_battery_info = viewContainer.findViewById(R.id.tv_battery_info);
        ((MainActivity)context).batteryWidget = this;
        // Without a stored intent the views keep their layout defaults until batteryInfo is first
        // called.
        if(((MainActivity)context).batteryIntent!=null)
            batteryInfo(((MainActivity)context).batteryIntent);
    }


    public void batteryInfo(Intent intent){
        // A missing status extra defaults to 0, which matches neither charging constant, so it is
        // shown as discharging.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;


        int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // The level extra is shown as-is with a percent sign, e.g. 87 becomes "87%".
        tv_battery.setText(String.valueOf(rawLevel) + "%");

        if (isCharging) {
            iv_battery.setImageResource(R.drawable.charging);
            // For example, charging at 87 shows "Charging", while full status at level 100 shows
            // "Battery Full".
            if (rawLevel < 100) {
                tv_battery_info.setText("Charging");
            } else {
                tv_battery_info.setText("Battery Full");
            }

        } else {
            // The icon choice is handed to Util.levels with the same intent.
            Util.levels(intent, iv_battery, true);
            tv_battery_info.setText("Discharging");
        }

    }

    public View getViewContainer() {
        return viewContainer;
    }
}
