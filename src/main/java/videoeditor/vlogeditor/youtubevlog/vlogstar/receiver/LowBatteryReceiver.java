/*
 * Reads the level and scale extras from each battery broadcast and stores in
 * BatteryState.lowBattery whether the integer percentage is 20 or less.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import state.BatteryState;

/**
* 功能：监听电量变化，记录是否处于低电量状态
*/
public class LowBatteryReceiver extends BroadcastReceiver
{
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context,Intent intent)
    {
        //得到电池状态
        int level = intent.getIntExtra("level",-1);
        int scale = intent.getIntExtra("scale",-1);
        //电量百分比
        int battery = level * 100/scale;
        //低电量
        BatteryState.lowBattery = battery <= 20;
    }
}
