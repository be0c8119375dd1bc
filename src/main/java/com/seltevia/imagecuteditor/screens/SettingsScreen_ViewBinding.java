/*
 * Connects SettingsScreen's imageViewLeft and textViewHeaderTitle fields to views found by id in a
 * given root view. unbind sets both fields and the target back to null.
 */
package com.seltevia.imagecuteditor.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevia.imagecuteditor.R;

public class SettingsScreen_ViewBinding<T extends SettingsScreen> implements Unbinder {
  protected T target;

  @UiThread
  public SettingsScreen_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing from source or the view has
    // another type.
    target.imageViewLeft = Utils.findRequiredViewAsType(source, R.id.imageViewLeft, "field 'imageViewLeft'", ImageView.class);
    target.textViewHeaderTitle = Utils.findRequiredViewAsType(source, R.id.textViewHeaderTitle, "field 'textViewHeaderTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewLeft = null;
    target.textViewHeaderTitle = null;

    this.target = null;
  }
}
