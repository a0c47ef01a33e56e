/* Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib): one picked file. */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String mPath;

    public LocalMedia(String path) {
        mPath = path;
    }

    /**
     * Original file path: nothing is cropped here, unlike PictureSelector.
     */
    public String getCutPath() {
        return mPath;
    }
}
