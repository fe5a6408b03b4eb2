/*
 * Stand-in for the photo selector library (com.ts.photoselector): lists the device's images
 * (MediaStore) to pick at most "limit_select_count" of them, the "select_paths" ones picked at
 * first; "OK" returns them as PhotoModels under "photos", with "item_id".
 */
package com.ts.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ts.photoselector.model.PhotoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends Activity {
    private final List<String> paths = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        List<String> selected = getIntent().getStringArrayListExtra("select_paths");
        for (int i = 0; selected != null && i < paths.size(); i++) {
            list.setItemChecked(i, selected.contains(paths.get(i)));
        }
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ok);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    /** A picked image as this library hands it back. */
    protected Serializable photo(String path) {
        return new PhotoModel(path);
    }

    private void finishWithSelection() {
        ArrayList<Serializable> photos = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                photos.add(photo(paths.get(i)));
            }
        }
        int limit = getIntent().getIntExtra("limit_select_count", Integer.MAX_VALUE);
        if (photos.size() > limit) {
            Toast.makeText(this, "At most " + limit + " images", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("photos", photos).putExtra("item_id", getIntent().getStringExtra("item_id")));
        finish();
    }
}
