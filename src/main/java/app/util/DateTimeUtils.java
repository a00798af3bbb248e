package app.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class DateTimeUtils {

    private static final byte[] emptyBytes = new byte[]{};

    /**
     * Returns epoch timestamp in milliseconds
     * (see java.util.Date.getTime() / java.util.Calendar.getTimeInMillis())
     * for the given date and time in the default time zone.
     */
    public static final long toEpochMillis(int y, int M, int d, int h, int m, int s) {
        // A new calendar starts at the current time. Its milliseconds are zeroed because the
        // six-field set leaves them untouched.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.MILLISECOND, 0);
        // M is 1-based while Calendar months are 0-based, so M = 1 means January.
        cal.set(y, M - 1, d, h, m, s);
        return cal.getTime().getTime();
    }
}
