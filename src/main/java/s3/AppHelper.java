package s3;

/** The click listeners' name for common.AppUtils. */
public class AppHelper extends common.AppUtils {
}
