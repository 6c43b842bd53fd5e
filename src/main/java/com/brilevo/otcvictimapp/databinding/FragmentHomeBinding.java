/*
 * Binds the fragment_home layout to typed fields for its 25 child views plus the root. inflate
 * loads the layout and hands the root to bind. bind looks up each child by id in a fixed order and
 * builds the binding only when every lookup succeeds. A missing view ends the lookups and raises
 * an exception naming that view's resource, so every field of an existing binding is set.
 */
package com.brilevo.otcvictimapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilevo.otcvictimapp.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. Unlike the other fields, it is the view passed to bind, not a
   * child found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field and the next three are ConstraintLayouts found by id inside the root, as is
   * viewInfo further down.
   */
  @NonNull
  public final ConstraintLayout containerInfo;

  @NonNull
  public final ConstraintLayout containerMap;

  @NonNull
  public final ConstraintLayout containerNotification;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivLogoBusiness;

  @NonNull
  public final ImageView ivLogout;

  @NonNull
  public final ImageView ivQuestion;

  @NonNull
  public final TextView tvDescriptionNotification;

  @NonNull
  public final TextView tvHourNotification;

  @NonNull
  public final TextView tvInfoCountry;

  @NonNull
  public final TextView tvInfoCountryTitle;

  @NonNull
  public final TextView tvInfoName;

  @NonNull
  public final TextView tvInfoNameTitle;

  @NonNull
  public final TextView tvInfoOfficer;

  @NonNull
  public final TextView tvInfoOfficerTitle;

  @NonNull
  public final TextView tvInfoProbationer;

  @NonNull
  public final TextView tvInfoProbationerTitle;

  @NonNull
  public final TextView tvInfoTitle;

  @NonNull
  public final TextView tvRealTime;

  @NonNull
  public final TextView tvTitleMap;

  @NonNull
  public final TextView tvTitleNotification;

  /**
   * Typed as plain View, like viewRed. bind accepts any view class under this id, and callers get
   * only View methods.
   */
  @NonNull
  public final View viewAgent;

  @NonNull
  public final ConstraintLayout viewInfo;

  @NonNull
  public final View viewRed;

  /**
   * Private, so instances come only from bind, after all 25 lookups have returned non-null views.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerInfo, @NonNull ConstraintLayout containerMap,
      @NonNull ConstraintLayout containerNotification, @NonNull ConstraintLayout header,
      @NonNull ImageView ivLogo, @NonNull ImageView ivLogoBusiness, @NonNull ImageView ivLogout,
      @NonNull ImageView ivQuestion, @NonNull TextView tvDescriptionNotification,
      @NonNull TextView tvHourNotification, @NonNull TextView tvInfoCountry,
      @NonNull TextView tvInfoCountryTitle, @NonNull TextView tvInfoName,
      @NonNull TextView tvInfoNameTitle, @NonNull TextView tvInfoOfficer,
      @NonNull TextView tvInfoOfficerTitle, @NonNull TextView tvInfoProbationer,
      @NonNull TextView tvInfoProbationerTitle, @NonNull TextView tvInfoTitle,
      @NonNull TextView tvRealTime, @NonNull TextView tvTitleMap,
      @NonNull TextView tvTitleNotification, @NonNull View viewAgent,
      @NonNull ConstraintLayout viewInfo, @NonNull View viewRed) {
    this.rootView = rootView;
    this.containerInfo = containerInfo;
    this.containerMap = containerMap;
    this.containerNotification = containerNotification;
    this.header = header;
    this.ivLogo = ivLogo;
    this.ivLogoBusiness = ivLogoBusiness;
    this.ivLogout = ivLogout;
    this.ivQuestion = ivQuestion;
    this.tvDescriptionNotification = tvDescriptionNotification;
    this.tvHourNotification = tvHourNotification;
    this.tvInfoCountry = tvInfoCountry;
    this.tvInfoCountryTitle = tvInfoCountryTitle;
    this.tvInfoName = tvInfoName;
    this.tvInfoNameTitle = tvInfoNameTitle;
    this.tvInfoOfficer = tvInfoOfficer;
    this.tvInfoOfficerTitle = tvInfoOfficerTitle;
    this.tvInfoProbationer = tvInfoProbationer;
    this.tvInfoProbationerTitle = tvInfoProbationerTitle;
    this.tvInfoTitle = tvInfoTitle;
    this.tvRealTime = tvRealTime;
    this.tvTitleMap = tvTitleMap;
    this.tvTitleNotification = tvTitleNotification;
    this.viewAgent = viewAgent;
    this.viewInfo = viewInfo;
    this.viewRed = viewRed;
  }

  /**
   * Returns the same view that was given to bind, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must place the root itself.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The root is added by hand afterward, so bind
    // always receives the layout's own root. parent may be null only when attachToParent is false;
    // otherwise addView throws.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // id records the lookup in progress. Each failed lookup breaks out of the labeled block with
    // id still set to that view, and the code after the block turns it into the exception message.
    int id;
    missingId: {
      // Lookups run in this fixed order, and the first missing view stops the rest, so only one
      // absent id is reported per call. For example, if container_info, container_map and
      // container_notification are found but header is not, the break leaves id equal to
      // R.id.header.
      id = R.id.container_info;
      // The lookup is generic, so the expected class comes from the variable. A view of another
      // class under this id throws ClassCastException instead of the missing-view error.
      ConstraintLayout containerInfo = ViewBindings.findChildViewById(rootView, id);
      if (containerInfo == null) {
        break missingId;
      }

      id = R.id.container_map;
      ConstraintLayout containerMap = ViewBindings.findChildViewById(rootView, id);
      if (containerMap == null) {
        break missingId;
      }

      id = R.id.container_notification;
      ConstraintLayout containerNotification = ViewBindings.findChildViewById(rootView, id);
      if (containerNotification == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivLogoBusiness;
      ImageView ivLogoBusiness = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoBusiness == null) {
        break missingId;
      }

      id = R.id.ivLogout;
      ImageView ivLogout = ViewBindings.findChildViewById(rootView, id);
      if (ivLogout == null) {
        break missingId;
      }

      id = R.id.ivQuestion;
      ImageView ivQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivQuestion == null) {
        break missingId;
      }

      // The fourteen text views follow the containers and images. Each repeats the same sequence:
      // assign id, look up, break on null.
      id = R.id.tvDescriptionNotification;
      TextView tvDescriptionNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionNotification == null) {
        break missingId;
      }

      id = R.id.tvHourNotification;
      TextView tvHourNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvHourNotification == null) {
        break missingId;
      }

      id = R.id.tvInfoCountry;
      TextView tvInfoCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoCountry == null) {
        break missingId;
      }

      id = R.id.tvInfoCountryTitle;
      TextView tvInfoCountryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoCountryTitle == null) {
        break missingId;
      }

      id = R.id.tvInfoName;
      TextView tvInfoName = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoName == null) {
        break missingId;
      }

      id = R.id.tvInfoNameTitle;
      TextView tvInfoNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoNameTitle == null) {
        break missingId;
      }

      id = R.id.tvInfoOfficer;
      TextView tvInfoOfficer = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoOfficer == null) {
        break missingId;
      }

      id = R.id.tvInfoOfficerTitle;
      TextView tvInfoOfficerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoOfficerTitle == null) {
        break missingId;
      }

      id = R.id.tvInfoProbationer;
      TextView tvInfoProbationer = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoProbationer == null) {
        break missingId;
      }

      id = R.id.tvInfoProbationerTitle;
      TextView tvInfoProbationerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoProbationerTitle == null) {
        break missingId;
      }

      id = R.id.tvInfoTitle;
      TextView tvInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoTitle == null) {
        break missingId;
      }

      id = R.id.tvRealTime;
      TextView tvRealTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRealTime == null) {
        break missingId;
      }

      id = R.id.tvTitleMap;
      TextView tvTitleMap = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleMap == null) {
        break missingId;
      }

      id = R.id.tvTitleNotification;
      TextView tvTitleNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleNotification == null) {
        break missingId;
      }

      // Looked up as plain View, so only absence, not class, can fail this step.
      id = R.id.view_agent;
      View viewAgent = ViewBindings.findChildViewById(rootView, id);
      if (viewAgent == null) {
        break missingId;
      }

      // Unlike viewAgent and viewRed, this view must be a ConstraintLayout.
      id = R.id.view_info;
      ConstraintLayout viewInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewInfo == null) {
        break missingId;
      }

      id = R.id.view_red;
      View viewRed = ViewBindings.findChildViewById(rootView, id);
      if (viewRed == null) {
        break missingId;
      }

      // The root is cast only here, after every child is found. A root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view exception.
      return new FragmentHomeBinding((ConstraintLayout) rootView, containerInfo, containerMap,
          containerNotification, header, ivLogo, ivLogoBusiness, ivLogout, ivQuestion,
          tvDescriptionNotification, tvHourNotification, tvInfoCountry, tvInfoCountryTitle,
          tvInfoName, tvInfoNameTitle, tvInfoOfficer, tvInfoOfficerTitle, tvInfoProbationer,
          tvInfoProbationerTitle, tvInfoTitle, tvRealTime, tvTitleMap, tvTitleNotification,
          viewAgent, viewInfo, viewRed);
    }
    // getResourceName gives the full package:type/entry name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException reports what is really a mismatch between the layout and this
    // binding. The resource name in its message identifies the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
