/*
 * Stand-in for PictureSelector's selection model (com.luck.picture.lib). The options are taken and
 * ignored: the system camera or picker does the choosing.
 */
package com.luck.picture.lib;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {

    private final Fragment mFragment;
    private final Intent mIntent;

    PictureSelectionModel(Fragment fragment, Intent intent) {
        mFragment = fragment;
        mIntent = intent;
    }

    public PictureSelectionModel selectionMode(int mode) { return this; }

    public PictureSelectionModel previewImage(boolean enable) { return this; }

    public PictureSelectionModel isZoomAnim(boolean enable) { return this; }

    public PictureSelectionModel enableCrop(boolean enable) { return this; }

    public PictureSelectionModel compress(boolean enable) { return this; }

    public PictureSelectionModel hideBottomControls(boolean hide) { return this; }

    public PictureSelectionModel isGif(boolean enable) { return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { return this; }

    public PictureSelectionModel circleDimmedLayer(boolean enable) { return this; }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) { return this; }

    public PictureSelectionModel isCamera(boolean enable) { return this; }

    public PictureSelectionModel scaleEnabled(boolean enable) { return this; }

    /**
     * Starts the system camera or picker intent through the fragment, where the library opens its
     * own picture screen; the result still returns to that fragment's onActivityResult under
     * requestCode.
     */
    public void forResult(int requestCode) {
        mFragment.startActivityForResult(mIntent, requestCode);
    }
}
