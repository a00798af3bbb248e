/*
 * Static slot for a Context, shared by whatever code sets and reads it.
 */
package common;

import android.content.Context;

public class ContextHolder {

    public static Context context;
}
