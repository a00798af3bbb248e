/*
 * Single callback, onBack, which takes no arguments and returns nothing.
 */
package listener;

public interface BackListener {

    void onBack();
}
