/*
 * Fills BackgroundForegroundSelectionScreen's eleven annotated view fields from a view tree and
 * clears them on unbind. Each lookup is required and typed, so a layout lacking one of these ids,
 * or holding the wrong view type, fails at bind time with a message naming the field. The screen
 * declares these fields without an access modifier, which lets this class in the same package
 * assign them directly.
 */
package com.seltevia.imagecuteditor.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevia.imagecuteditor.R;
import com.seltevia.imagecuteditor.view.BackgroundImageView;

public class BackgroundForegroundSelectionScreen_ViewBinding<T extends BackgroundForegroundSelectionScreen> implements Unbinder {
  protected T target;

  @UiThread
  public BackgroundForegroundSelectionScreen_ViewBinding(T target, View source) {
    this.target = target;

    target.textViewHeaderTitle = Utils.findRequiredViewAsType(source, R.id.textViewHeaderTitle, "field 'textViewHeaderTitle'", TextView.class);
    target.imageViewLeft = Utils.findRequiredViewAsType(source, R.id.imageViewLeft, "field 'imageViewLeft'", ImageView.class);
    target.imageViewRight = Utils.findRequiredViewAsType(source, R.id.imageViewRight, "field 'imageViewRight'", ImageView.class);
    // header is bound as a plain View, so findRequiredView applies no type check.
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    target.imageViewBackground = Utils.findRequiredViewAsType(source, R.id.imageViewBackground, "field 'imageViewBackground'", ImageView.class);
    target.imageViewForeground = Utils.findRequiredViewAsType(source, R.id.imageViewForeground, "field 'imageViewForeground'", ImageView.class);
    // The view found for this id must be the custom BackgroundImageView class, or binding fails
    // here.
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", BackgroundImageView.class);
    target.recyclerViewBackground = Utils.findRequiredViewAsType(source, R.id.recyclerViewBackground, "field 'recyclerViewBackground'", RecyclerView.class);
    target.recyclerViewForeground = Utils.findRequiredViewAsType(source, R.id.recyclerViewForeground, "field 'recyclerViewForeground'", RecyclerView.class);
    target.imageViewPickFromGallery = Utils.findRequiredViewAsType(source, R.id.imageViewPickFromGallery, "field 'imageViewPickFromGallery'", ImageView.class);
    target.imageViewPickFromCamera = Utils.findRequiredViewAsType(source, R.id.imageViewPickFromCamera, "field 'imageViewPickFromCamera'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewHeaderTitle = null;
    target.imageViewLeft = null;
    target.imageViewRight = null;
    target.header = null;
    target.imageViewBackground = null;
    target.imageViewForeground = null;
    target.backgroundImageView = null;
    target.recyclerViewBackground = null;
    target.recyclerViewForeground = null;
    target.imageViewPickFromGallery = null;
    target.imageViewPickFromCamera = null;

    // Dropping the target marks this binding as cleared, which the null check above relies on.
    this.target = null;
  }
}
