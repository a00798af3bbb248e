/*
 * Panel for tuning a chroma-key decor's threshold sensitivity and smoothing with two SeekBars.
 * Each bar's progress (0..1000) is used as play time on an accelerating ValueAnimator, and the
 * animated value divided by 1000 is written into the decor, followed by a render request. After
 * construction, a task on the project's dispose executor scans both animators to find bar
 * positions matching the current and default values, then posts them back to the views. The
 * listeners switch between the real ones and a hint-only one depending on whether a decor exists.
 * onUpdate adopts a new decor when the panel reports one, and confirm removes the key and resets
 * the bars to their defaults.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.ProjectX;

import app.decor.ChromaKeyDecor;

import app.playback.ProjectEditor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.ChromaKeyPanel;

public class ChromaKeyView extends FrameLayout implements ProjectX.ProjectListener {

    private SeekBar startSeekBar;
    private SeekBar endSeekBar;
    private View confirmButton;
    private View backgroundView;
    private TextView startPercentText;
    private TextView endPercentText;

    /**
     * Bar positions whose animated value first reaches the defaults (300 and 100). They stay -1
     * until computeProgressFrames runs and are used to reset the bars after removal.
     */
    private int startProgress = -1;
    private int endProgress = -1;
    /**
     * Despite the names, these hold the last animated value on the 0..1000 scale.
     */
    private long startTime = -1;
    private long endTime = -1;

    private boolean pending = false;
    private ProjectEditor project;
    private ChromaKeyPanel panel;
    private SeekBar.OnSeekBarChangeListener startListener;
    private SeekBar.OnSeekBarChangeListener endListener;
    private SeekBar.OnSeekBarChangeListener emptyListener;

    private ValueAnimator startAnimator;
    private ValueAnimator endAnimator;

    /**
     * 绿幕装饰器
     */
    private ChromaKeyDecor decor;

    public ChromaKeyView(@NonNull Context context, ProjectEditor project, ChromaKeyPanel panel) {
        super(context);

        this.project = project;
        this.panel = panel;

        initView();

        startListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With the default AccelerateInterpolator the value is 1000*(p/1000)^2. For
                // example, progress 500 gives 250, so sensitivity becomes 0.25.
                startAnimator.setCurrentPlayTime(progress);
                startTime = (int) startAnimator.getAnimatedValue();

                ChromaKeyDecor current = decor;
                if (current != null) {
                    // When no decor is attached, the value is kept but nothing is rendered.
                    current.setThresholdSensitivity((float) startTime / 1000);
                    project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        endListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                endAnimator.setCurrentPlayTime(progress);
                endTime = (int) endAnimator.getAnimatedValue();

                ChromaKeyDecor current = decor;
                if (current != null) {
                    current.setSmoothing((float) endTime / 1000);
                    project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        // Installed while there is no decor. On release it only posts a toast asking the user to
        // select, so moving the bars changes no rendering.
        emptyListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(decor == null){
                    post(()->showHint());
                }
            }

            private void showHint(){
                Toast.makeText(getContext(), R.string.pleaseSelect,Toast.LENGTH_SHORT).show();
            }
        };

        // The listeners above use the animators created below. This is only safe because the
        // listeners are attached later, in applyProgress or onUpdate.
        decor = panel.getChromaKeyDecor();

        startAnimator = ValueAnimator.ofInt(0, 1000);
        startAnimator.setDuration(1000);
        startAnimator.setInterpolator(new AccelerateInterpolator());

        endAnimator = ValueAnimator.ofInt(0, 1000);
        endAnimator.setDuration(1000);
        endAnimator.setInterpolator(new AccelerateInterpolator());

        // Posting defers the scan until the view's message queue runs. The scan itself goes to the
        // project's dispose executor, and its results are posted back to the views.
        post(() -> startComputing(project));

        confirmButton.setOnClickListener(view -> onConfirmClick(project, panel, view));
    }

    private void onConfirmClick(ProjectEditor project, ChromaKeyPanel panel, View view) {
        project.getDisposeTack().execute(()-> removeChromaKey(panel));
    }

    private void removeChromaKey(ChromaKeyPanel panel) {
        panel.delChromaKey();
        decor = null;
        // Each reset is posted to its view because removeChromaKey runs on the dispose executor.
        // The bars get emptyListener before setProgress, so moving them back to the defaults
        // writes nothing.
        startSeekBar.post(()->bindStartSeekBar());
        endSeekBar.post(()->bindEndSeekBar());
        // The 30% and 10% texts match the default values 300 and 100 on the 1000 scale.
        startPercentText.post(()->setStartPercentText());
        endPercentText.post(()->setEndPercentText());
        backgroundView.post(()->resetBackground());
    }

    private void resetBackground() {
        backgroundView.setBackgroundResource(R.mipmap.rectangle_00);
    }

    private void setStartPercentText() {
        startPercentText.setText("30%");
    }

    private void setEndPercentText() {
        endPercentText.setText("10%");
    }


    private void startComputing(ProjectEditor project) {
        project.getDisposeTack().execute(()->computeProgressFrames());
    }

    /**
     * Finds the seek bar positions whose interpolated values first reach
     * the decor's current values and the default values.
     */
    private void computeProgressFrames() {
        // Defaults on the 0..1000 scale, equal to sensitivity 0.3 and smoothing 0.1.
        final int defStart = 300;
        final int defEnd = 100;
        int start;
        int end;

        if(decor != null){
            // For example, sensitivity 0.49 becomes a target of 490.
            start = (int) (decor.getThresholdSensitivity() * 1000);
            end = (int) (decor.getSmoothing() * 1000);
        }else{
            start = defStart;
            end = defEnd;
        }

        int startArriveIndex = -1;

        // Stops once both positions are found, or at index 1000. Under the squared curve the value
        // 300 is first reached at about index 548. If the target exceeds 1000, startArriveIndex
        // stays -1. startProgress is found only on the first scan because of its < 0 check.
        for (int index = 0; index <= 1000 && (startArriveIndex == -1 || startProgress == -1); index++) {
            startAnimator.setCurrentPlayTime(index);
            int res = (int) startAnimator.getAnimatedValue();

            if (startArriveIndex < 0 && res >= start) {
                startArriveIndex = index;
            }

            if (startProgress < 0 && res >= defStart) {
                startProgress = index;
            }
        }

        int endArriveIndex = -1;
        // Same scan for smoothing. The default 100 is first reached at about index 317.
        for (int index = 0; index <= 1000 && (endArriveIndex == -1 || endProgress == -1); index++) {
            endAnimator.setCurrentPlayTime(index);
            int res = (int) endAnimator.getAnimatedValue();

            if (endArriveIndex < 0 && res >= end) {
                endArriveIndex = index;
            }

            if (endProgress < 0 && res >= defEnd) {
                endProgress = index;
            }
        }

        int finalStartArriveIndex = startArriveIndex;
        int finalEndArriveIndex = endArriveIndex;
        // Locals are copied into effectively final variables for the lambda, which applies the
        // results on the view's thread.
        post(()->applyProgress(finalStartArriveIndex, finalEndArriveIndex));
    }

    private void applyProgress(int startArriveIndex, int endArriveIndex) {
        updateBackgroundColor();
        updateStartPercent();
        updateEndPercent();

        // The listener choice below is applied after the bars are positioned, so positioning a
        // freshly built panel does not write back into the decor.
        startSeekBar.setProgress(startArriveIndex);
        endSeekBar.setProgress(endArriveIndex);

        if(decor != null){
            startSeekBar.setOnSeekBarChangeListener(startListener);
            endSeekBar.setOnSeekBarChangeListener(endListener);
        }else{
            startSeekBar.setOnSeekBarChangeListener(emptyListener);
            endSeekBar.setOnSeekBarChangeListener(emptyListener);
        }
    }

    private void updateStartPercent() {
        ChromaKeyDecor current = decor;
        if(current == null){
            return;
        }
        // For example, sensitivity 0.3 is shown as "30%"; the cast drops any fraction.
        startPercentText.setText((int) (current.getThresholdSensitivity() * 100) + "%");
    }

    private void updateBackgroundColor() {
        ChromaKeyDecor current = decor;
        if(current == null){
            return;
        }
        backgroundView.setBackgroundColor(current.getColor());
    }

    private void updateEndPercent() {
        ChromaKeyDecor current = decor;
        if(current == null){
            return;
        }
        endPercentText.setText((int) (current.getSmoothing() * 100) + "%");
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_chroma_key_view, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.startSeekBar = findViewById(R.id.startSeekBar);
        this.endSeekBar = findViewById(R.id.endSeekBar);

        TextView title = findViewById(R.id.titleTextView);
        title.setText(R.string.help_music_3_text);
        title.setTypeface(VlogUApplication.TextFont);
        confirmButton = findViewById(R.id.confirmButton);

        backgroundView = findViewById(R.id.backgroundView);
        startPercentText = findViewById(R.id.startPercent);
        endPercentText = findViewById(R.id.endPercent);

        // Consumes clicks so they do not reach the views below
        findViewById(R.id.inputTouchView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
            }
        });

    }

    private void bindStartListener(){
        startSeekBar.setOnSeekBarChangeListener(startListener);
    }
    private void bindEndListener(){
        endSeekBar.setOnSeekBarChangeListener(endListener);
    }
    private void bindStartSeekBar(){
        startSeekBar.setOnSeekBarChangeListener(emptyListener);
        startSeekBar.setProgress(startProgress);
    }
    private void bindEndSeekBar(){
        endSeekBar.setOnSeekBarChangeListener(emptyListener);
        endSeekBar.setProgress(endProgress);
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent event) {
        if (event == ProjectX.ProjectEvent.REQUEST_RENDER) {
            // Compared by reference. A different decor, or null after removal, rebinds the real
            // listeners, which themselves skip null decors.
            if(decor != panel.getChromaKeyDecor()) {
                decor = panel.getChromaKeyDecor();
                startSeekBar.post(()-> bindStartListener());
                endSeekBar.post(()-> bindEndListener());
            }
            // The background colour and percent texts refresh on every render request, not only
            // when the decor changes.
            backgroundView.post(()-> updateBackgroundColor());
            startPercentText.post(()-> updateStartPercent());
            endPercentText.post(()-> updateEndPercent());
        }
    }
}
