/*
 * Fades the spaces in a random order. Each space draws a distinct slot from a shuffled list, and
 * its delay is the first delay plus the slot times the step, plus a small jitter. Every space gets
 * the same fade-in animation loaded from an asset path. The duration sums the slot span, a 2400
 * tail and the accumulated jitter.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;

public class FadeRandomBuilder extends LayoutTemplateBuilder {

    private Random random = new Random();

    public FadeRandomBuilder(MyLayoutMaterial layoutMaterial) {
        super(layoutMaterial);
    }

    /**
     * nextInt(100) yields 0..99, so the jitter is in -50..49.
     */
    private long getRandomTime() {
        return random.nextInt(100) - 50;
    }


    @Override
    protected long getLargeDelayTime() {
        return 800;
    }

    @Override
    protected long getMediumDelayTime() {
        return 600;
    }

    @Override
    protected long getSmallDelayTime() {
        return 500;
    }

    @Override
    public long getDefLayoutAddTime() {
        return 500;
    }

    @Override
    public void buildAboutTime() {
        // Builds the list 0..n-1 with one entry per space, then shuffles it into a permutation, so
        // each slot is used exactly once.
        List<Integer> delayList = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            BaseMaterial2 child = layoutMaterial.getChild(i);
            if (child instanceof SpaceMaterial) {
                delayList.add(index);
                index++;
            }
        }
        Collections.shuffle(delayList);

        long spaceStartDelay = getFirstSpaceDelayTime();
        long addTime = spaceStartDelay;
        int spaceSize = layoutMaterial.getChildSize();
        int pos = 0;
        for (int i = 0; i < spaceSize; i++) {
            BaseMaterial2 child = layoutMaterial.getChild(i);
            if (child instanceof SpaceMaterial) {
                SpaceMaterial space = (SpaceMaterial) child;
                long randomTime = getRandomTime();

                // Worked example with five children: the step is 600. Slot 2 with a jitter of -20
                // gives 100 + 1200 - 20 = 1280.
                space.setDelayUpdateTime(spaceStartDelay + delayList.get(pos) * getSpaceDelayTime(spaceSize) + randomTime);
                addTime += randomTime;
                pos++;
            }
        }
        // addTime starts at the first delay and accumulates every jitter. With three spaces, a
        // step of 800 and jitters summing to 10, the duration is 100 + 2400 + 2400 + 110 = 5010.
        duration = spaceStartDelay + delayList.size() * getSpaceDelayTime(spaceSize) + 2400 + addTime;
    }

    @Override
    public void buildAboutAnimate() {
        // 为每个Space添加一个入场动画
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            BaseMaterial2 child = layoutMaterial.getChild(i);
            if (child instanceof SpaceMaterial) {
                SpaceMaterial space = (SpaceMaterial) child;

                AnimateMaterial inAnim = new AnimateMaterial();
                String animFilePath = "animate/curve_anim/fade";
                space.addMaterial(inAnim.buildAnimateFromPath(AnimateMaterial.AnimationType.IN, animFilePath));
            }
        }
    }

    @Override
    public void buildAboutEffect() {

    }

}
