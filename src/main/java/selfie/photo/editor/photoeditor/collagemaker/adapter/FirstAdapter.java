/*
 * RecyclerView adapter that reports zero items, so a RecyclerView using it shows an empty list and
 * never asks it to create or bind a row.
 */
package selfie.photo.editor.photoeditor.collagemaker.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FirstAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new RecyclerView.ViewHolder(parent) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
