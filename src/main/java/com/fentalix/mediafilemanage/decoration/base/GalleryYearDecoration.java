package com.fentalix.mediafilemanage.decoration.base;

import com.fentalix.mediafilemanage.decoration.SectionDecoration;

/**
 * Year (or month) headers of the gallery grid: a header above the first item of every year
 * group. Used alone, or above the day headers of a {@link GalleryDecoration}.
 */
public class GalleryYearDecoration extends SectionDecoration {

    private GalleryYearDecoration(PowerGroupListener groupListener) {
        super(groupListener);
    }

    public static class Builder {
        private final GalleryYearDecoration decoration;

        private Builder(PowerGroupListener listener) {
            decoration = new GalleryYearDecoration(listener);
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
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

        public GalleryYearDecoration build() {
            return decoration;
        }
    }
}
