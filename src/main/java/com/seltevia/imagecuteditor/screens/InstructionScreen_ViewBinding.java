/*
 * Finds the ViewPager under source by id and stores it in target's viewPagerInstruction during
 * construction, so a wrong id or type fails there rather than on first use. unbind nulls that
 * field and then the target reference, so a second unbind hits the null check and throws
 * IllegalStateException.
 */
package com.seltevia.imagecuteditor.screens;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevia.imagecuteditor.R;

/**
 * Binds the pager of InstructionScreen, which must exist in its layout.
 */
public class InstructionScreen_ViewBinding<T extends InstructionScreen> implements Unbinder {
  protected T target;

  @UiThread
  public InstructionScreen_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPagerInstruction = Utils.findRequiredViewAsType(source, R.id.viewPagerInstruction, "field 'viewPagerInstruction'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPagerInstruction = null;

    this.target = null;
  }
}
