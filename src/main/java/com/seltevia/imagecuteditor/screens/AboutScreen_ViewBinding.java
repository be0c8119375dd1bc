/*
 * Fills AboutScreen's two annotated view fields from a view tree and clears them on unbind. Each
 * lookup is required and typed, so a missing or wrongly typed view fails at bind time with a
 * message naming the field. Unbind works once per binding: a second call throws
 * IllegalStateException because the target is already null.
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

public class AboutScreen_ViewBinding<T extends AboutScreen> implements Unbinder {
  protected T target;

  @UiThread
  public AboutScreen_ViewBinding(T target, View source) {
    this.target = target;

    target.imageViewLeft = Utils.findRequiredViewAsType(source, R.id.imageViewLeft, "field 'imageViewLeft'", ImageView.class);
    target.textViewHeaderTitle = Utils.findRequiredViewAsType(source, R.id.textViewHeaderTitle, "field 'textViewHeaderTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewLeft = null;
    target.textViewHeaderTitle = null;

    this.target = null;
  }
}
