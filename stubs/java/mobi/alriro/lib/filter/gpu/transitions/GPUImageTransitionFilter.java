// Stand-in for the filter library's GL transition filter (two inputs mixed over the transition's
// duration): keeps the duration and the time reached; no GL drawing.
package mobi.alriro.lib.filter.gpu.transitions;

import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageTransitionFilter extends GPUImageFilter implements FilterTimeChangeListener {

    private long duration;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setTime(float time) {
        setFloat(-1, duration > 0 ? Math.min(1f, time / duration) : 1f);
    }
}
