/*
 * Keeps at most one value per record type in a map and tells a single listener, on the main
 * thread, which type changed last. Each setter replaces the entry for its key, updates currentType
 * and then notifies. clear empties the map and reports a null type to the listener.
 */
package mobi.alriro.systextlib.record;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import utils.TaskExecutor;

public class TextRecord {

    public interface RecordListener{
        void onRecordChanged(RecordType type);
    }

    public enum RecordType{TEXTURE_COLOR_PICKER, COLOR_PICKER, COLOR,TEXTURE}

    private Handler handler;
    private RecordListener listener;
    private RecordType currentType;

    // Notifies directly when already on the main thread, otherwise posts to it.
    private void notifyListener(){
        // The runnable reads currentType when it runs, not when it is built. A notification posted
        // from a background thread therefore reports whatever type is current at that moment,
        // which may be a newer one.
        Runnable runnable = ()->{
            if(enabled && listener != null){
                listener.onRecordChanged(currentType);
            }
        };
        if(TaskExecutor.isMainThread()){
            runnable.run();
        }else {
            handler.post(runnable);
        }
    }

    public TextRecord() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Keyed by RecordType, so setting the same key again replaces its earlier RecordValue instead
     * of adding a second one.
     */
    private final Map records = new HashMap<>();

    private boolean enabled = true;

    public void setIntValue(RecordType key, Integer value) {
        records.put(key,new RecordValue(key,value));
        currentType = key;
        notifyListener();
    }

    public void setStringValue(RecordType key,String value){
        records.put(key,new RecordValue(key,value));
        currentType = key;
        notifyListener();
    }

    public void clear(){
        records.clear();
        currentType = null;
        notifyListener();
    }

    public RecordType getCurrentType() {
        return currentType;
    }

    public boolean isEmpty(){
        return records.isEmpty();
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }
}
