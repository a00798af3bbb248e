package util;

public class DraftTimestampCheck {

    /**
     * True when the name is a plain number of milliseconds, as draft folders are named.
     */
    public static boolean isTimestamp(String name) {
        if (name == null || name.isEmpty() || name.length() > 19) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isDigit(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
