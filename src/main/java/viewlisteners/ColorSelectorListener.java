package viewlisteners;

/**
 * Told when the user asks for the full color selector.
 */
public interface ColorSelectorListener {

    void showChangeView();
}
