/*
 * Builds each thumbnail in code as a square ImageView 64 dp a side and fills it from the drawable
 * id at its position. Each thumbnail gets a click listener that decodes that same resource again
 * as a Bitmap for backgroundImageView. The constructor flag fixes the target, background or
 * foreground, for the adapter's lifetime. The images list is kept by reference, so the item count
 * and every lookup follow whatever the caller's list holds at that moment.
 */
package com.seltevia.imagecuteditor.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltevia.imagecuteditor.util.Util;
import com.seltevia.imagecuteditor.view.BackgroundImageView;

import java.util.ArrayList;

/**
 * One thumbnail a drawable id. A tap hands the decoded drawable to the background or, when
 * isBackground is false, to the foreground of backgroundImageView.
 */
public class BackgroundForegroundSelectionAdapter extends RecyclerView.Adapter<BackgroundForegroundSelectionAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Integer> images;
    private BackgroundImageView backgroundImageView;
    private boolean isBackground;

    public BackgroundForegroundSelectionAdapter(Context context, ArrayList<Integer> images, BackgroundImageView backgroundImageView, boolean isBackground) {
        this.context = context;
        this.images = images;
        this.backgroundImageView = backgroundImageView;
        this.isBackground = isBackground;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Converts 64 dp by the screen density, truncated to whole pixels: at density 2 this is
        // 128 px, at 1.5 it is 96.
        int size = (int) Util.dpToPx(64, context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // A sixteenth of the side on each edge, by integer division: a 128 px side gives 8 px
        // margins, so neighbouring items sit 16 px apart.
        params.setMargins(size / 16, size / 16, size / 16, size / 16);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.imageView.setImageResource(images.get(position));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time rather than the bound one, because the listener
                // outlives this bind and the item may have moved since.
                int imageID = images.get(holder.getAdapterPosition());
                if (isBackground) {
                    backgroundImageView.changeBackground(BitmapFactory.decodeResource(context.getResources(), imageID));
                } else {
                    backgroundImageView.changeForeground(BitmapFactory.decodeResource(context.getResources(), imageID));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
