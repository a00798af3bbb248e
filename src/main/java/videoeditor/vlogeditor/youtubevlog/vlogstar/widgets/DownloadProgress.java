/*
 * Compound progress view whose three-argument constructor inflates a progress bar, a percentage
 * label and a cancel button into itself. The other two constructors chain to it. setProgress keeps
 * the label and the bar in step, and setCancelListener hooks the cancel button.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentalix.onlinemusic.R;

public class DownloadProgress extends ConstraintLayout {

    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView cancelButton;

    public DownloadProgress(@NonNull Context context) {
        this(context, null);
    }

    public DownloadProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgress(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this ConstraintLayout and
        // the findViewById calls below find them.
        inflater.inflate(R.layout.view_download_progress, this, true);
        // 消费点击，避免点击穿透到下层视图
        findViewById(R.id.parentView).setOnClickListener(v -> {

        });
        progressBar = findViewById(R.id.progress_bar);
        Drawable drawable = getResources().getDrawable(R.drawable.progress_drawable_shape);
        progressBar.setProgressDrawable(drawable);
        progressText = findViewById(R.id.download_progress);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    public void setCancelListener(OnClickListener listener) {
        // Usable any time after construction, because initView has already looked up the button.
        cancelButton.setOnClickListener(listener);
    }

    /**
     * The label shows the raw value, so 42 becomes "42%", while ProgressBar clamps the bar to its
     * own range.
     */
    public void setProgress(int progress) {
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
    }

}
