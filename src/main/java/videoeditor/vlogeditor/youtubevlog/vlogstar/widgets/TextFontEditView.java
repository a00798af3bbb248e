/*
 * An empty ConstraintLayout subclass whose only member is a protected constructor.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TextFontEditView extends ConstraintLayout {
    protected TextFontEditView() {
        super(null);
    }
}
