package unnamed;

/**
 * The phone's IMEI and IMSI, and dialling a number.
 */
public class PhoneUtils {

    /**
     * The device's IMEI, or "" when the system does not give it out.
     */
    public static String getImei() {
        try {
            return nonNull(com.blankj.utilcode.util.PhoneUtils.getIMEI());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The SIM's IMSI, or "" when the system does not give it out.
     */
    public static String getImsi() {
        try {
            return nonNull(com.blankj.utilcode.util.PhoneUtils.getIMSI());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Calls the number at once (needs the call permission).
     */
    public static void call(String number) {
        com.blankj.utilcode.util.PhoneUtils.call(number);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
