/*
 * Stand-in for the photo selector library (com.ts.photoselector): shows the "photos" one under
 * another.
 */
package com.ts.photoselector.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ts.photoselector.model.PhotoModel;

import java.util.List;

public class PhotoPreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        List<PhotoModel> photos = (List<PhotoModel>) getIntent().getSerializableExtra("photos");
        for (int i = 0; photos != null && i < photos.size(); i++) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            layout.addView(image);
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage("file://" + photos.get(i).getOriginalPath(), image);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }
}
