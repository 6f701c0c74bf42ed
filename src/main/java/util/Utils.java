package util;

/** The Bluetooth service's name for common.AppUtils. */
public class Utils extends common.AppUtils {
}
