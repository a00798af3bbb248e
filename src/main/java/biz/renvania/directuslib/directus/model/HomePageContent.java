/*
 * Mutable holder for an assembled home page: a version number and an ordered list of sections.
 * Each Section carries GridHomeSection's display fields, but not enabled or max_items, and holds
 * its own Poster list. Values enter only through the setters, and lists are stored as passed.
 */
package biz.renvania.directuslib.directus.model;

import java.util.List;

/**
 * The assembled template home page: its version and the sections with their posters.
 */
public class HomePageContent {
    /**
     * This is a primitive int, so an unset page reads 0. Passing HomePageConfig's Integer version
     * to setVersion unboxes it, which throws when that version is null.
     */
    private int version;
    /**
     * Null until setSections is called; the passed list is kept rather than copied, so later
     * changes to it show through here.
     */
    private List<Section> sections;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public static class Section {
        private String id;
        private String title;
        private String subtitle;
        /**
         * A primitive that defaults to false, unlike GridHomeSection's nullable Boolean.
         */
        private boolean seeMoreButton;
        private String posterSource;
        private String tag;
        private List<Poster> posters;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public boolean isSeeMoreButton() {
            return seeMoreButton;
        }

        public void setSeeMoreButton(boolean seeMoreButton) {
            this.seeMoreButton = seeMoreButton;
        }

        public String getPosterSource() {
            return posterSource;
        }

        public void setPosterSource(String posterSource) {
            this.posterSource = posterSource;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<Poster> getPosters() {
            return posters;
        }

        public void setPosters(List<Poster> posters) {
            this.posters = posters;
        }
    }
}
