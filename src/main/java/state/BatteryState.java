/*
 * Holds one shared low-battery flag, volatile so all threads see each write.
 */
package state;

public class BatteryState {

    public static volatile boolean lowBattery;
}
