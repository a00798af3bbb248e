/*
 * Extends the section headers with an optional second decoration for years and draws both itself:
 * for a position that begins a year, the year header is stacked directly above the day header and
 * the item is pushed down by both heights. Cache clearing, hit areas and tap dispatch are
 * forwarded to the year decoration so both stay in step with the same drawing pass. Instances are
 * made only through Builder.
 */
package com.fentalix.mediafilemanage.decoration.base;

import android.graphics.Canvas;
import android.view.View;

import com.fentalix.mediafilemanage.decoration.SectionDecoration;

/**
 * Day headers of the gallery grid, with the year headers of an optional
 * {@link GalleryYearDecoration} drawn above the first day of every year. A new year always starts
 * a new group. Cached header views are refreshed through {@link GalleryGroupListener#onBindView}
 * before they are drawn again.
 */
public class GalleryDecoration extends SectionDecoration {

    public interface GalleryGroupListener extends PowerGroupListener {
        void onBindView(View view, int position);
    }

    private GalleryYearDecoration yearDecoration;

    private GalleryDecoration(GalleryGroupListener groupListener) {
        super(groupListener);
    }

    private boolean isFirstInYear(int position) {
        return yearDecoration != null && yearDecoration.isFirstInGroup(position);
    }

    @Override
    public boolean isFirstInGroup(int position) {
        // A year change starts a day group even when the day names match, e.g. the same day label
        // in two different years.
        return super.isFirstInGroup(position) || isFirstInYear(position);
    }

    /**
     * The cast holds because the only constructor takes a GalleryGroupListener.
     */
    @Override
    protected void onBindGroupView(View view, int position) {
        ((GalleryGroupListener) groupListener).onBindView(view, position);
    }

    @Override
    protected int getGroupTopSpace(int position, int width) {
        // E.g. a 40 px day header plus a 60 px year header gives a 100 px offset; a GONE header
        // adds 0.
        int space = getHeaderHeight(position, width);
        if (isFirstInYear(position)) {
            space += yearDecoration.getHeaderHeight(position, width);
        }
        return space;
    }

    @Override
    protected void drawGroupHeaders(Canvas canvas, int position, int left, int childTop, int width) {
        int dayHeight = drawHeader(canvas, position, left, childTop, width);
        if (isFirstInYear(position)) {
            // The year header's bottom sits on the day header's top; if the day header took no
            // space it rests on the item itself.
            yearDecoration.drawHeader(canvas, position, left, childTop - dayHeight, width);
        }
    }

    @Override
    public void clearHeaderAreas() {
        // The year decoration's areas are recorded by the drawHeader calls made here, so they must
        // be cleared along with this class's own before each pass.
        super.clearHeaderAreas();
        if (yearDecoration != null) {
            yearDecoration.clearHeaderAreas();
        }
    }

    @Override
    public boolean dispatchClick(int x, int y, OnGroupClickListener listener) {
        // Day headers are tested first; year headers are tried only when no day header contains
        // the tap.
        return super.dispatchClick(x, y, listener)
                || yearDecoration != null && yearDecoration.dispatchClick(x, y, listener);
    }

    @Override
    public void clearCache() {
        super.clearCache();
        if (yearDecoration != null) {
            yearDecoration.clearCache();
        }
    }

    /**
     * Writes straight into the one decoration it holds, so build returns that same instance each
     * time; groupHeight starts at 0, so it must be set for headers to take any space.
     */
    public static class Builder {
        private final GalleryDecoration decoration;

        private Builder(GalleryGroupListener listener) {
            decoration = new GalleryDecoration(listener);
        }

        public static Builder init(GalleryGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setYearDecoration(GalleryYearDecoration yearDecoration) {
            decoration.yearDecoration = yearDecoration;
            return this;
        }

        public Builder setGroupHeight(int groupHeight) {
            decoration.groupHeight = groupHeight;
            return this;
        }

        public Builder setCacheEnable(boolean cacheEnable) {
            decoration.cacheEnable = cacheEnable;
            return this;
        }

        public Builder setOnClickListener(OnGroupClickListener listener) {
            decoration.onGroupClickListener = listener;
            return this;
        }

        public GalleryDecoration build() {
            return decoration;
        }
    }
}
