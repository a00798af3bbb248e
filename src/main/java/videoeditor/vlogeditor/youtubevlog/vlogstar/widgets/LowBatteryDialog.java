/*
 * Shows the low-battery warning in the app's dialog style and font, with an OK button that only
 * dismisses it.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * Warns that the battery is low, so a long edit or export may be cut short.
 */
public class LowBatteryDialog extends Dialog {

    public LowBatteryDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById, because the text and the button exist only
        // after setContentView.
        setContentView(R.layout.low_battery_dialog);
        TextView text = findViewById(R.id.low_battery_text);
        TextView ok = findViewById(R.id.low_battery_ok);
        text.setTypeface(VlogUApplication.DialogFont);
        ok.setTypeface(VlogUApplication.DialogFont);
        ok.setOnClickListener(v -> dismiss());
    }
}
