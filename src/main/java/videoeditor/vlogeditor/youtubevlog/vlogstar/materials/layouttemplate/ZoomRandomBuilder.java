/*
 * Gives each space child of a layout a zoom-in animation from a curve asset chosen by the
 * constructor flag, starting the spaces in a shuffled order with a small random jitter.
 * buildAboutTime maps a random permutation of slot indexes to delays and sets the duration.
 * buildAboutAnimate attaches the zoom animation to each space.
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

public class ZoomRandomBuilder extends LayoutTemplateBuilder {
    private Random random = new Random();

    private String animatePath;


    private long getRandomTime() {
        // Returns a jitter from -50 to 49 ms, since nextInt(100) gives 0 to 99.
        return (int) (random.nextInt(100) + -50);
    }

    public ZoomRandomBuilder(MyLayoutMaterial myLayoutMaterial, boolean isIn) {
        super(myLayoutMaterial);
        if (isIn) {
            animatePath = "animate/curve_anim/zoom_in";
        } else {
            animatePath = "animate/curve_anim/zoom";
        }

    }

    @Override
    public long getDefLayoutAddTime() {
        return 500;
    }

    @Override
    protected long getSmallDelayTime() {
        return 600L;
    }

    @Override
    protected long getMediumDelayTime() {
        return 700L;
    }

    @Override
    protected long getLargeDelayTime() {
        return 800L;
    }

    @Override
    public void buildAboutTime() {

        // Holds one slot index per space, 0 to n-1, and shuffling it gives every space a distinct
        // slot.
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
                // The delay is the slot times the step, plus the start, plus the jitter. With a
                // step of 700 and a start of 500, slot 2 with jitter -20 starts at 1880.
                spaceMaterial.setDelayUpdateTime(randomList.get(indexSpace) * getSpaceDelayTime(childSize) + spaceStart + rt);

                addTime += rt;
                indexSpace++;

            }

        }

        long delayAddTime = randomList.size() * getSpaceDelayTime(childSize);


        // The tail is 1000 ms, and addTime already holds the start plus the sum of the jitters.
        duration = spaceStart + delayAddTime + 1000L + addTime;
    }

    @Override
    public void buildAboutAnimate() {
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            BaseMaterial2 md = layoutMaterial.getChild(i);
            if (md instanceof SpaceMaterial) {

                AnimateMaterial zoomAnim = new AnimateMaterial()
                        .buildAnimateFromPath(AnimateMaterial.AnimationType.IN, animatePath);
                md.addMaterial(zoomAnim);

            }

        }

    }

    @Override
    public void buildAboutEffect() {

    }
}
