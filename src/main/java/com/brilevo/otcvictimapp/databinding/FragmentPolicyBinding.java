/*
 * Binds the fragment_policy layout, which exposes no child views. bind therefore only checks and
 * wraps the root, which must be a FrameLayout.
 */
package com.brilevo.otcvictimapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilevo.otcvictimapp.R;

public final class FragmentPolicyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentPolicyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Added by hand after inflation, so bind gets the layout's own root. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPolicyBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds. Without this check, a null root would yield a binding
    // whose root is null instead of failing here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException.
    return new FragmentPolicyBinding((FrameLayout) rootView);
  }
}
