/*
 * Sets up an edit bar whose list shows audio effects and passes each selected effect to a single
 * registered listener. onInit adds a spacing decoration and an AudioEffectBarAdapter to the
 * inherited list, and wires the adapter's selection callback to notifyItemSelected, which calls
 * the add listener if one is set.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;

import audioeffects.AudioEffectRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.AudioEffectBarAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.HorizontalItemDecoration;

public class AudioEffectBar extends EditBar {

    private AudioEffectAddListener addViewListener;

    public interface AudioEffectAddListener{
        void onAddView(AudioEffectRes mixRes);
    }

    public interface AudioEffectCompleteListener{
        void complete();
    }

    public void setCompleteListener(AudioEffectCompleteListener completeListener) {

    }

    /**
     * A selection made before setAddViewListener is called, or after null is passed to it, is
     * dropped without an error.
     */
    private void notifyItemSelected(AudioEffectRes mixRes) {
        if (null != addViewListener) {
            addViewListener.onAddView(mixRes);
        }
    }



    public void setAddViewListener(AudioEffectAddListener addViewListener) {
        this.addViewListener = addViewListener;
    }

    public AudioEffectBar(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        editList.addItemDecoration(new HorizontalItemDecoration(0.0f, 0.0f, context));
        AudioEffectBarAdapter audioEffectBarAdapter = new AudioEffectBarAdapter();
        audioEffectBarAdapter.setOnItemSelectListener(res -> notifyItemSelected(res));
        editList.setAdapter(audioEffectBarAdapter);
        setBackImg(2131689536);
    }


}
