/*
 * Connects ImageCutScreen's view fields to views looked up by id in a given root view, and clears
 * them again. The constructor fills each of the nine fields with a required, type-checked lookup.
 * unbind sets the same fields back to null and drops the target. Because these lookups write the
 * fields directly, those fields in ImageCutScreen cannot be private.
 */
package com.seltevia.imagecuteditor.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevia.imagecuteditor.R;
import com.seltevia.imagecuteditor.view.CutImageView;

public class ImageCutScreen_ViewBinding<T extends ImageCutScreen> implements Unbinder {
  /**
   * Screen whose fields were filled; it becomes null after unbind, which is how a second unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public ImageCutScreen_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup throws, naming the field, when the id is missing from source or the view
    // has another type, so the layout must contain every one of these ids.
    target.textViewHeaderTitle = Utils.findRequiredViewAsType(source, R.id.textViewHeaderTitle, "field 'textViewHeaderTitle'", TextView.class);
    target.imageViewLeft = Utils.findRequiredViewAsType(source, R.id.imageViewLeft, "field 'imageViewLeft'", ImageView.class);
    target.imageViewRight = Utils.findRequiredViewAsType(source, R.id.imageViewRight, "field 'imageViewRight'", ImageView.class);
    target.imageViewUndo = Utils.findRequiredViewAsType(source, R.id.imageViewUndo, "field 'imageViewUndo'", ImageView.class);
    target.imageViewKeep = Utils.findRequiredViewAsType(source, R.id.imageViewKeep, "field 'imageViewKeep'", ImageView.class);
    target.imageViewRemove = Utils.findRequiredViewAsType(source, R.id.imageViewRemove, "field 'imageViewRemove'", ImageView.class);
    target.magicImageViewOriginal = Utils.findRequiredViewAsType(source, R.id.magicImageViewOriginal, "field 'magicImageViewOriginal'", CutImageView.class);
    target.magicImageView = Utils.findRequiredViewAsType(source, R.id.magicImageView, "field 'magicImageView'", CutImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of nulling fields on a screen that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewHeaderTitle = null;
    target.imageViewLeft = null;
    target.imageViewRight = null;
    target.imageViewUndo = null;
    target.imageViewKeep = null;
    target.imageViewRemove = null;
    target.magicImageViewOriginal = null;
    target.magicImageView = null;
    target.progressBar = null;

    this.target = null;
  }
}
