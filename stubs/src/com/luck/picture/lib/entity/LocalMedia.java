// Stand-in for PictureSelector's LocalMedia: a picked or taken image as a file path.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() { return path; }
    /** Nothing is cropped or compressed here. */
    public boolean isCut() { return false; }
    public boolean isCompressed() { return false; }
    public String getCutPath() { return null; }
    public String getCompressPath() { return null; }

    public String getAvailablePath() {
        return path;
    }

    @Override
    public String toString() {
        return "LocalMedia{" + path + "}";
    }
}
