package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameItemManager;

/**
 * The list the frame screen fills: once handed its data, its rows show on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ListAdaptersTest {

    private static RecyclerView attach(Activity activity, RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theListsShowTheirRowsOnceHandedTheirData() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FrameItemManager frames = FrameItemManager.getInstance(app);
        RecyclerView frameList = attach(activity, new FrameAdapter(activity, frames, null), RecyclerView.HORIZONTAL);
        TextView firstFrameName = frameList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_name);
        assertEquals(frames.getRes(0).getTipsName(), firstFrameName.getText().toString());

    }
}
