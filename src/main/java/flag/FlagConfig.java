/*
 * A single process-wide static switch, false until code sets it.
 */
package flag;

public class FlagConfig {

    public static boolean enabled;
}
