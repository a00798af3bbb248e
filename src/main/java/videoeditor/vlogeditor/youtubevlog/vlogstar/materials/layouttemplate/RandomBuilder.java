/*
 * Schedules the space children of a layout material to fade in one by one in a shuffled order.
 * buildAboutTime gives each SpaceMaterial a delay from a random permutation of slot indexes plus a
 * small jitter, then sets the inherited duration. buildAboutAnimate attaches a 1000 ms alpha
 * fade-in to each space.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate;

import android.graphics.Path;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.animate.CurveAnimator;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;

public class RandomBuilder extends LayoutTemplateBuilder {
    private Random random = new Random();

    public RandomBuilder(MyLayoutMaterial myLayoutMaterial) {
        super(myLayoutMaterial);
    }

    /**
     * Returns a jitter from -50 to 49 ms, since nextInt(100) yields 0 to 99.
     */
    private long getRandomTime() {
        return (int) (random.nextInt(100) + -50);
    }

    @Override
    public long getDefLayoutAddTime() {
        return 500L;
    }

    @Override
    protected long getSmallDelayTime() {
        return 300L;
    }

    @Override
    protected long getMediumDelayTime() {
        return 500L;
    }

    @Override
    protected long getLargeDelayTime() {
        return 750L;
    }

    @Override
    public void buildAboutTime() {

        // Holds one slot index per space child, 0 to n-1. After shuffling, three spaces might get
        // [2, 0, 1], so each space gets a distinct slot.
        List<Integer> randomList = new ArrayList<>();
        int indexSpace = 0;
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            BaseMaterial2 md = layoutMaterial.getChild(i);

            if (md instanceof SpaceMaterial) {

                randomList.add(indexSpace);

                indexSpace++;
            }
        }

        Collections.shuffle(randomList);

        long spaceStart = getFirstSpaceDelayTime();
        long addTime = spaceStart;
        int childSize = layoutMaterial.getChildSize();

        indexSpace = 0;
        for (int i = 0; i < childSize; i++) {
            BaseMaterial2 md = layoutMaterial.getChild(i);

            if (md instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) md;

                long rt = getRandomTime();
                // The delay is the slot times the per-space step, plus the start, plus the jitter.
                // indexSpace counts spaces only, which keeps it aligned with randomList, so with
                // the shuffle above the first space starts two steps after the start.
                spaceMaterial.setDelayUpdateTime(randomList.get(indexSpace) * getSpaceDelayTime(childSize) + spaceStart + rt);

                addTime += rt;
                indexSpace++;

            }

        }

        long delayAddTime = randomList.size() * getSpaceDelayTime(childSize);


        // Covers the start, one step per space and a 100 ms tail, plus addTime, which already
        // holds the start and the sum of all jitters.
        duration = spaceStart + delayAddTime + 100L + addTime;


    }

    @Override
    public void buildAboutAnimate() {

        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            BaseMaterial2 md = layoutMaterial.getChild(i);

            if (md instanceof SpaceMaterial) {
                AnimateMaterial animateMaterial = new AnimateMaterial();
                // Each space gets its own path. It starts at (0.1, 1), drops to (0.1, 0) and runs
                // to (1, 0), driving an alpha curve from 0 to 1 over 0 to 1000.
                Path path = new Path();
                path.moveTo(0, 1);
                path.moveTo(0.1f, 1);
                path.lineTo(0.1f, 0);
                path.lineTo(1, 0);
                path.close();

                CurveAnimator curveAlphaAnimator = new CurveAnimator(path, CurveAnimator.AnimateType.ALPHA);
                curveAlphaAnimator.setStartTime(0);
                curveAlphaAnimator.setEndTime(1000);
                curveAlphaAnimator.setValue(1f);
                curveAlphaAnimator.computeBounds();
                curveAlphaAnimator.setStartValue(0);
                animateMaterial.addCurveAnimator(curveAlphaAnimator);

                animateMaterial.setAnimationType(AnimateMaterial.AnimationType.IN);

                animateMaterial.setEndTime(1000);

                md.addMaterial(animateMaterial);

            }

        }

    }

    @Override
    public void buildAboutEffect() {

    }
}
