/*
 * Plain holder for one group's tracks, each with an id, a name and a duration text, exposed
 * through read-only getters; getData gives null when no track array was filled in.
 */
package com.fentalix.onlinemusic.bean;

import java.util.List;

/**
 * The tracks of one music group.
 */
public class OnlineMusicData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * "mm:ss".
         */
        private String duration;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDuration() {
            return duration;
        }
    }
}
