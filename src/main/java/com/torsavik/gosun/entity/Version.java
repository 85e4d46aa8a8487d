/*
 * Mirrors the update server's JSON: error_code and a list of VersionData, each with a version
 * code, an update log, a forced flag and a download URL. Gson fills the fields by name, so
 * renaming a field breaks parsing.
 */
package com.torsavik.gosun.entity;

import java.util.List;

/**
 * The update server's answer, read by Gson: error_code 0 and the published versions.
 */
public class Version {
    private int error_code;
    /**
     * Null when the answer has no data field.
     */
    private List<VersionData> data;

    public int getError_code() {
        return error_code;
    }

    public List<VersionData> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Version{error_code=" + error_code + ", data=" + data + '}';
    }

    public static class VersionData {
        /** version code */
        private int version;
        private String update_log;
        /** 1: the update is forced */
        private int is_update;
        private String upurl;

        public int getVersion() {
            return version;
        }

        public String getUpdate_log() {
            return update_log;
        }

        public int getIs_update() {
            return is_update;
        }

        public String getUpurl() {
            return upurl;
        }

        @Override
        public String toString() {
            return "VersionData{version=" + version + ", is_update=" + is_update + ", upurl=" + upurl + '}';
        }
    }
}
