/*
 * Lists the entries of one folder in a ListView and hands a tapped file's absolute path back to
 * the caller as the "result" extra with RESULT_OK. onCreate builds the list, then calls show with
 * the intent data's path, or "/" when there is no data or no path. Tapping a folder calls show
 * again, which refills mFiles and the adapter's labels together so both stay index-aligned.
 */
package com.iflytek.studenthomework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a file: lists the folder of the intent's data (folders open on a tap) and returns the
 * chosen file's path as the "result" extra. The title comes from "explorer_title".
 */
public class FileActivity extends Activity {

    /**
     * Holds the File behind each adapter row at the same index; the click listener looks files up
     * here by row position.
     */
    private final List<File> mFiles = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("explorer_title");
        if (title != null) {
            setTitle(title);
        }
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mFiles.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("result", file.getAbsolutePath()));
                    finish();
                }
            }
        });
        setContentView(list);
        // getData can be null, and so can its path; either case falls back to the root folder.
        String path = getIntent().getData() == null ? null : getIntent().getData().getPath();
        show(new File(path == null ? "/" : path));
    }

    private void show(File dir) {
        mFiles.clear();
        mAdapter.clear();
        // listFiles returns null when dir is not a readable folder, and the list then stays empty.
        File[] files = dir.listFiles();
        if (files != null) {
            // Sorts by File's natural order, which compares pathnames.
            Arrays.sort(files);
            for (File f : files) {
                mFiles.add(f);
                // A trailing slash marks folders; for example, a folder named docs shows as
                // "docs/".
                mAdapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
    }
}
