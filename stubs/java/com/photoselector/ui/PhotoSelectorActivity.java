/*
 * Stand-in for the photo selector library (com.photoselector, the SDK's copy): the same selector
 * as com.ts.photoselector's, answering with this library's PhotoModels.
 */
package com.photoselector.ui;

import com.photoselector.model.PhotoModel;

import java.io.Serializable;

public class PhotoSelectorActivity extends com.ts.photoselector.ui.PhotoSelectorActivity {
    @Override
    protected Serializable photo(String path) {
        return new PhotoModel(path);
    }
}
