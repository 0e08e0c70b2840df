/*
 * Queries MediaStore once in onCreate for every image's file path and shows the paths in a
 * three-column grid. It keeps the user's picks in selectedPaths, in tap order. A tap calls toggle,
 * which edits selectedPaths and rebinds the whole grid, so each cell recomputes its order badge
 * from indexOf. done checks the count and packs the picks into the result intent.
 */
package selfie.photo.editor.photoeditor.collagemaker.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.collage.gallery.SelectedItem;

/**
 * Image picker. Lists the device's images, newest first, and lets the user pick between the
 * "minimum" and "limit" extras of them. Done returns RESULT_OK with the picked paths, in the order
 * picked, as the parcelable list "images" of SelectedItem; Back returns RESULT_CANCELED.
 */
public class AlbumActivity extends AppCompatActivity {
    private int limit;
    private int minimum;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private TextView tvCount;
    private RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Both extras default to 1, so without them the picker takes exactly one image.
        limit = getIntent().getIntExtra("limit", 1);
        minimum = getIntent().getIntExtra("minimum", 1);
        tvCount = findViewById(R.id.album_count);
        findViewById(R.id.album_done).setOnClickListener(v -> done());

        // Only the _data column (the file path) is read, and datetaken DESC puts the newest first.
        // All paths are loaded before the grid is built.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, "datetaken DESC");
        int column_index_data = cursor.getColumnIndexOrThrow("_data");
        while (cursor.moveToNext()) {
            imagePaths.add(cursor.getString(column_index_data));
        }
        cursor.close();

        RecyclerView grid = findViewById(R.id.album_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AlbumAdapter();
        grid.setAdapter(adapter);
        updateCount();
    }

    /**
     * Picks or unpicks the image. Nothing more is picked once the limit is reached.
     */
    private void toggle(String path) {
        if (selectedPaths.contains(path)) {
            // Removing a pick moves every later pick up one place. For example, with picks A, B,
            // C, unpicking B makes C show 2.
            selectedPaths.remove(path);
        } else if (selectedPaths.size() >= limit) {
            Toast.makeText(this, getString(R.string.album_limit, limit), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedPaths.add(path);
        }
        // The whole grid is rebound because a removal renumbers every later pick's badge, not just
        // the tapped cell.
        adapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        tvCount.setText(getString(R.string.album_count, selectedPaths.size(), limit));
    }

    private void done() {
        // With minimum 2 and one pick, this shows a toast and the screen stays open; no result is
        // set until enough images are picked.
        if (selectedPaths.size() < minimum) {
            Toast.makeText(this, getString(R.string.album_minimum, minimum), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<SelectedItem> images = new ArrayList<>();
        // selectedPaths is in tap order, so the returned list keeps that order.
        for (String path : selectedPaths) {
            images.add(new SelectedItem(path));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("images", images);
        setResult(RESULT_OK, data);
        finish();
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(AlbumActivity.this).inflate(R.layout.album_image_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final String path = imagePaths.get(position);
            Glide.with(AlbumActivity.this).load(path).centerCrop().into(holder.iv_image);
            // A picked image shows its place in the picking order.
            int order = selectedPaths.indexOf(path);
            holder.tv_order.setVisibility(order < 0 ? View.GONE : View.VISIBLE);
            // indexOf is zero-based, so the badge shows order + 1. An unpicked cell gets text too,
            // but it stays hidden.
            holder.tv_order.setText(String.valueOf(order + 1));
            // The lambda captures this position's path, so a recycled holder gets a fresh listener
            // on every bind.
            holder.itemView.setOnClickListener(v -> toggle(path));
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_image;
            TextView tv_order;

            ViewHolder(View view) {
                super(view);
                iv_image = view.findViewById(R.id.iv_image);
                tv_order = view.findViewById(R.id.album_order);
            }
        }
    }
}
