/*
 * Holds one process-wide, raw-typed mutable list in a static field.
 */
package app.draft.media;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectionHolder {

    public static List items = new ArrayList<>();
}
