/*
 * ConstraintLayout subclass whose only constructor is protected and passes a null context to the
 * superclass.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TextAnimView extends ConstraintLayout {
    protected TextAnimView() {
        super(null);
    }
}
