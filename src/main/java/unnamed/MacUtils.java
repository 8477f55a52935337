package unnamed;

import com.blankj.utilcode.util.DeviceUtils;

/**
 * The device's Wi-Fi MAC address.
 */
public class MacUtils {

    /**
     * The MAC address, or "" when it cannot be read.
     */
    public static String getMacAddress() {
        return DeviceUtils.getMacAddress();
    }
}
