/*
 * Supplies a ViewPager with one ImageView per drawable id in images. instantiateItem adds the new
 * view to the container and returns that same view as the page's key. That is why isViewFromObject
 * compares by identity and destroyItem can cast the key back to a View and remove it. getCount
 * follows the list's current size.
 */
package com.seltevia.imagecuteditor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One pager page a drawable id, in list order.
 */
public class InstructionAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Integer> images;

    public InstructionAdapter(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(images.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
