// Stand-in for the Nokia UI API com.nokia.mid.ui.DeviceControl: records the call on standard output.
package com.nokia.mid.ui;

public class DeviceControl {
    private DeviceControl() {
    }

    public static void setLights(int num, int level) {
        System.out.println("DeviceControl.setLights(" + num + ", " + level + ")");
    }
}
