package com.fentalix.onlinemusic.bean;

import java.util.List;

/**
 * The music catalogue's group list: a checksum of the list and the groups.
 */
public class OnlineMusicGroupData {
    private String md5;
    private List<DataBean> data;

    public String getMd5() {
        return md5;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Icon file name, relative to the icon base URL.
         */
        public String getIcon() {
            return icon;
        }
    }
}
