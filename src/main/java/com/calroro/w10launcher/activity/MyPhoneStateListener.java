package com.calroro.w10launcher.activity;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.util.Log;
import android.widget.ImageView;

import com.calroro.w10launcher.R;

/**
 * Sets a cellular signal icon from signal strength callbacks. Nothing is drawn until setImageView
 * supplies a view.
 */
class MyPhoneStateListener extends PhoneStateListener {

    //get start the signal strength
    private ImageView iv_gsmSignalInfo;

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        // convert the GSM ASU value to dBm; 99 means unknown and is shown as no signal
        int signalStrengthValue = signalStrength.getGsmSignalStrength() == 99 ? -113 : signalStrength.getGsmSignalStrength() * 2 - 113;
        // The value above is in dBm. For example, ASU 0 gives 0*2-113 = -113 (no-signal icon) and
        // ASU 31 gives 31*2-113 = -51 (four bars).
        Log.i("Signal dBm", String.valueOf(signalStrengthValue));

        //update the signal strength Icon according to value of the signal strength
        if (iv_gsmSignalInfo != null) {
            //No Signal
            if (signalStrengthValue == -113)
                iv_gsmSignalInfo.setImageResource(R.drawable.ic_signal_cellular_0_bar_24px);
                //Weak Signal
            else if (signalStrengthValue > -113 && signalStrengthValue <= -104)
                iv_gsmSignalInfo.setImageResource(R.drawable.ic_signal_cellular_1_bar_24px);
                //Moderate Signal
            else if (signalStrengthValue > -104 && signalStrengthValue <= -94)
                iv_gsmSignalInfo.setImageResource(R.drawable.ic_signal_cellular_2_bar_24px);
                //Good Signal
            else if (signalStrengthValue > -94 && signalStrengthValue <= -78)
                iv_gsmSignalInfo.setImageResource(R.drawable.ic_signal_cellular_3_bar_24px);
                //Excellent Signal
            else if (signalStrengthValue > -78)
                iv_gsmSignalInfo.setImageResource(R.drawable.ic_signal_cellular_4_bar_24px);
        }
    }

    /**
     * Icons update only while a view is set. Passing null stops updates without unregistering the
     * listener.
     */
    public void setImageView(ImageView imageView) {
        this.iv_gsmSignalInfo = imageView;
    }
    //get end of the signal strength
}
