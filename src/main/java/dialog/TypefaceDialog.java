/*
 * Shows an informational dialog from the dialog_typeface layout whose title, content and single
 * button use the application's text font. Tapping the button dismisses it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentalix.giphy.R;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class TypefaceDialog extends Dialog implements View.OnClickListener{
    private Context context;
    public TypefaceDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_typeface, null);

        setContentView(contentView);

        // Must come after setContentView, because the dialog's findViewById searches the installed
        // content.
        applyTypeface(R.id.tv_pop_cover,R.id.tv_content,R.id.tv_title);
        findViewById(R.id.tv_pop_cover).setOnClickListener(this);
    }

    public void applyTypeface(int ... ids){
        // Each id must name a TextView in the layout. A missing id makes findViewById return null
        // and the call throws, and any other view type fails the cast.
        for(int i=0;i<ids.length;i++){
            ((TextView)findViewById(ids[i])).setTypeface(VlogUApplication.TextFont);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pop_cover) {

          dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


}
