/*
 * Lists the files in the public Pictures/MotionDetect folder as a two-column grid of selectable
 * items, and acts on the selection: open one in MCPictureActivity, delete, or save copies through
 * ImageSaver. Each action first collects the selected items from the adapter's current list, and
 * shows adm_mc_select_one when the count does not fit. Selection lives in the Song objects
 * themselves, so loadPictures clears it by building fresh unselected models. The code uses a
 * Song's title as the file's full path and its path as the bare file name.
 */
package com.bridetor.motioncamera.activites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.motioncamera.R;

import app.core.AppHolder;
import app.adapter.PictureAdapter;
import app.model.Song;
import app.util2.StringUtils;
import common.core.utils.ImageSaver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MCPicturesListActivity extends AppCompatActivity {

    public PictureAdapter adapter;
    /**
     * Flipped on each select-all press. It is not derived from the items, so after manual toggles
     * it can disagree with them.
     */
    public boolean allSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_c_picture_list);
        AppHolder holder = AppHolder.getInstance();
        if (holder == null) {
            Log.e("ADM", "init motion camera module in Application class");
            finish();
            return;
        }
        if (holder.backend != null) {
            holder.backend.loadTop(this, findViewById(R.id.top));
            holder.backend.loadBottom(this, findViewById(R.id.bottom));
        }
        findViewById(R.id.backLayout).setOnClickListener(v -> onBackClicked(v));
        findViewById(R.id.selectAllLayout).setOnClickListener(v -> onSelectAllClicked(v));
        findViewById(R.id.deleteLayout).setOnClickListener(v -> onDeleteClicked(v));
        findViewById(R.id.downloadLayout).setOnClickListener(v -> onDownloadClicked(v));
        findViewById(R.id.showLayout).setOnClickListener(v -> onShowClicked(v));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemViewCacheSize(20);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Every position takes one of the two spans, so items always sit two per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts with an empty list, which loadPictures then fills. Item clicks toggle
        // selection; they do not open the picture.
        adapter = new PictureAdapter(this, new ArrayList<>(), (view, position) -> onItemClicked(view, position));
        recyclerView.setAdapter(adapter);

        loadPictures();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onSelectAllClicked(View v) {
        toggleSelectAll();
    }

    private void onDeleteClicked(View v) {
        deleteSelected();
    }

    private void onDownloadClicked(View v) {
        downloadSelected();
    }

    private void onShowClicked(View v) {
        openSelectedPicture();
    }

    private void onItemClicked(View view, int position) {
        toggleItem(position);
    }

    public final void toggleItem(int position) {
        // Negative positions are ignored, and so is a null model from the adapter.
        if (position < 0) return;
        Song model = adapter.getPicture(position);
        if (model == null) return;
        model.setSelected(!model.isSelected());
        adapter.replacePicture(position, model);
    }

    public final void openSelectedPicture() {
        List<Song> list = new ArrayList<>();
        for (Song model : adapter.getPictures()) {
            if (model.isSelected()) {
                list.add(model);
            }
        }
        // Exactly one selected item is required. Zero items, or two or more, show the same
        // select-one toast.
        if (list.size() == 0 || list.size() > 1) {
            Toast.makeText(this, getString(R.string.adm_mc_select_one), Toast.LENGTH_SHORT).show();
            return;
        }
        Song model = list.get(0);
        Intent intent = new Intent(this, MCPictureActivity.class);
        // The title is passed on as the file path that MCPictureActivity loads and shares.
        intent.putExtra("file_path", model.getTitle());
        startActivity(intent);
    }

    public final void deleteSelected() {
        List<Song> list = new ArrayList<>();
        for (Song model : adapter.getPictures()) {
            if (model.isSelected()) {
                list.add(model);
            }
        }
        if (list.size() == 0) {
            Toast.makeText(this, getString(R.string.adm_mc_select_one), Toast.LENGTH_SHORT).show();
            return;
        }
        // Files are removed one by one. The reload afterwards reads the folder again, so the grid
        // shows what remains and every item comes back unselected.
        for (Song model : list) {
            new File(model.getTitle()).delete();
        }
        loadPictures();
    }

    public final void downloadSelected() {
        // Stays true only if no save throws. One failure does not stop the remaining saves.
        boolean successFull = true;
        List<Song> list = new ArrayList<>();
        for (Song model : adapter.getPictures()) {
            if (model.isSelected()) {
                list.add(model);
            }
        }
        if (list.size() == 0) {
            Toast.makeText(this, getString(R.string.adm_mc_select_one), Toast.LENGTH_SHORT).show();
            return;
        }
        for (Song model : list) {
            // Decodes the whole file into memory with default options before handing it to
            // ImageSaver.
            Bitmap bitmap = BitmapFactory.decodeFile(model.getTitle(), new BitmapFactory.Options());
            try {
                // Saves into the Pictures directory under a name built by
                // StringUtils.beforeFirstDot from the file name.
                ImageSaver.saveImage(this, bitmap, StringUtils.beforeFirstDot(model.getPath()), Environment.DIRECTORY_PICTURES);
            } catch (IOException e) {
                e.printStackTrace();
                // Each failing file shows its own error toast, and the summary toast below then
                // reports failure.
                Toast.makeText(this, getString(R.string.adm_mc_an_error_occurred), Toast.LENGTH_SHORT).show();
                successFull = false;
            }
        }
        if (successFull) {
            Toast.makeText(this, getString(R.string.adm_mc_download_successfully), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.adm_mc_download_failed), Toast.LENGTH_SHORT).show();
        }
    }

    public final void loadPictures() {
        List<Song> list = new ArrayList<>();
        // Full folder path with a trailing separator, so a file name can be appended directly.
        String path = String.valueOf(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)) + File.separator + "MotionDetect" + File.separator;
        File[] files = new File(path).listFiles();
        // listFiles returns null when the folder is missing or unreadable. In that case the
        // adapter keeps its previous list.
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            // Every entry is added, including any subfolders, in the order listFiles returns them.
            // That order is unspecified.
            list.add(new Song(path + files[i].getName(), files[i].getName(), false));
        }
        adapter.setPictures(list);
    }

    public final void toggleSelectAll() {
        // Example: with the flag false and one item selected by hand, the first press selects
        // every item and the second clears them all.
        allSelected = !allSelected;
        for (Song model : adapter.getPictures()) {
            model.setSelected(allSelected);
        }
        // All rows are redrawn, since every model may have changed.
        adapter.notifyDataSetChanged();
    }
}
