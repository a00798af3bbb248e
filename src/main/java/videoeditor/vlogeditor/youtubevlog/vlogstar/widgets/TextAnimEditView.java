/*
 * An empty ConstraintLayout subclass whose only constructor is protected and passes a null Context
 * to its parent.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TextAnimEditView extends ConstraintLayout {

    protected TextAnimEditView() {
        super((Context) null);
    }
}
