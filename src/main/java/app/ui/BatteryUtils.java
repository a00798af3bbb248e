/*
 * Reads the battery percentage from the sticky battery-changed broadcast.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class BatteryUtils {
   public static int getBatteryLevel(Context context) {
      Intent batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
      // The value is level over scale times 100, truncated; for example, level 45 with scale 50
      // gives 90.
      return (int)((float)batteryIntent.getIntExtra("level", -1) / (float)batteryIntent.getIntExtra("scale", -1) * 100.0F);
   }
}
