/*
 * Connects PickImageScreen's seven button fields to views looked up by id in a given root view,
 * and clears them again. The constructor assigns each field through a required, type-checked
 * lookup. unbind nulls those fields and the target. Since the fields are written from this class,
 * they stay package-visible in PickImageScreen.
 */
package com.seltevia.imagecuteditor.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevia.imagecuteditor.R;

public class PickImageScreen_ViewBinding<T extends PickImageScreen> implements Unbinder {
  /**
   * Screen being bound; null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public PickImageScreen_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup throws, naming the field, if the id is absent from source or the view is
    // not an ImageView, so the layout must define all seven ids.
    target.imageViewPickFromGallery = Utils.findRequiredViewAsType(source, R.id.imageViewPickFromGallery, "field 'imageViewPickFromGallery'", ImageView.class);
    target.imageViewPickFromCamera = Utils.findRequiredViewAsType(source, R.id.imageViewPickFromCamera, "field 'imageViewPickFromCamera'", ImageView.class);
    target.imageViewInstruction = Utils.findRequiredViewAsType(source, R.id.imageViewInstruction, "field 'imageViewInstruction'", ImageView.class);
    target.imageViewRate = Utils.findRequiredViewAsType(source, R.id.imageViewRate, "field 'imageViewRate'", ImageView.class);
    target.imageViewShare = Utils.findRequiredViewAsType(source, R.id.imageViewShare, "field 'imageViewShare'", ImageView.class);
    target.imageViewLike = Utils.findRequiredViewAsType(source, R.id.imageViewLike, "field 'imageViewLike'", ImageView.class);
    target.imageViewAbout = Utils.findRequiredViewAsType(source, R.id.imageViewAbout, "field 'imageViewAbout'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here rather than nulling fields on a screen that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewPickFromGallery = null;
    target.imageViewPickFromCamera = null;
    target.imageViewInstruction = null;
    target.imageViewRate = null;
    target.imageViewShare = null;
    target.imageViewLike = null;
    target.imageViewAbout = null;

    this.target = null;
  }
}
