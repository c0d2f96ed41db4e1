/*
 * Gives typed access to the views of R.layout.activity_homestead_map_layout so callers don't
 * repeat id lookups. Both inflate overloads build the view tree and pass its root to bind. bind
 * finds all twenty-eight child views by id in a fixed order and hands them, with the root, to the
 * private constructor. If any lookup returns null, bind stops there and throws a
 * NullPointerException naming that id, so a returned instance has every field set.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.calsalio.agriculture.widget.maplayer.LayerFrameView;
import com.cyralio.base.R;

/**
 * Instances come only from bind, because the constructor is private; every public field is final,
 * so a binding keeps pointing at the same view objects for its whole lifetime.
 */
public final class HomesteadMapBinding implements ViewBinding {
  /**
   * Held as a ConstraintLayout because bind casts the root to that type; callers reach it only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideLineLeft;

  @NonNull
  public final ImageView ivActivityBaseLandBack;

  @NonNull
  public final ImageView ivActivityBaseLandColor;

  @NonNull
  public final ImageView ivActivityBaseLandCoverage;

  @NonNull
  public final ImageView ivActivityBaseLandDrawOrDivide;

  @NonNull
  public final ImageView ivActivityBaseLandMapControlBackLocation;

  @NonNull
  public final ImageView ivActivityBaseLandMapControlColorPalette;

  @NonNull
  public final ImageView ivActivityBaseLandMore;

  /**
   * Typed as LayerFrameView, so the view under this id must be of that class; otherwise the typed
   * findViewById assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LayerFrameView lfvActivityBaseLandMap;

  @NonNull
  public final LinearLayout llActivityBaseLandColorCoverage;

  @NonNull
  public final LinearLayout llActivityBaseLandDraw;

  @NonNull
  public final TextView tvActivityBaseLandArea;

  @NonNull
  public final TextView tvActivityBaseLandColor;

  @NonNull
  public final TextView tvActivityBaseLandCoverage;

  @NonNull
  public final TextView tvActivityBaseLandDrawOrDivide;

  @NonNull
  public final TextView tvActivityBaseLandMapControlCenterTip;

  @NonNull
  public final TextView tvActivityBaseLandMapControlRepeal;

  @NonNull
  public final TextView tvActivityBaseLandMapControlSearch;

  @NonNull
  public final TextView tvActivityBaseLandMapTip;

  @NonNull
  public final TextView tvActivityBaseLandSure;

  @NonNull
  public final TextView tvSwitchToText;

  @NonNull
  public final View vActivityBaseLandAddBlockLine;

  @NonNull
  public final View vActivityBaseLandCoverageColorCenterLine;

  /**
   * Declared as ImageView, unlike the neighbouring plain View fields, matching the type bind
   * assigns its lookup to; the scale-subtract field below is the same.
   */
  @NonNull
  public final ImageView vActivityBaseLandMapControlScaleAdd;

  @NonNull
  public final View vActivityBaseLandMapControlScaleBackground;

  @NonNull
  public final ImageView vActivityBaseLandMapControlScaleSubtract;

  @NonNull
  public final View vActivityBaseLandTopAreaBackground;

  @NonNull
  public final View vLineSearch;

  /**
   * Only stores references, since bind has already null-checked every argument. The parameter
   * order must match the call in bind, where swapping two views of the same type would compile but
   * wire a field to the wrong view.
   */
  private HomesteadMapBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideLineLeft,
      @NonNull ImageView ivActivityBaseLandBack, @NonNull ImageView ivActivityBaseLandColor,
      @NonNull ImageView ivActivityBaseLandCoverage,
      @NonNull ImageView ivActivityBaseLandDrawOrDivide,
      @NonNull ImageView ivActivityBaseLandMapControlBackLocation,
      @NonNull ImageView ivActivityBaseLandMapControlColorPalette,
      @NonNull ImageView ivActivityBaseLandMore,
      @NonNull LayerFrameView lfvActivityBaseLandMap,
      @NonNull LinearLayout llActivityBaseLandColorCoverage,
      @NonNull LinearLayout llActivityBaseLandDraw, @NonNull TextView tvActivityBaseLandArea,
      @NonNull TextView tvActivityBaseLandColor, @NonNull TextView tvActivityBaseLandCoverage,
      @NonNull TextView tvActivityBaseLandDrawOrDivide,
      @NonNull TextView tvActivityBaseLandMapControlCenterTip,
      @NonNull TextView tvActivityBaseLandMapControlRepeal,
      @NonNull TextView tvActivityBaseLandMapControlSearch,
      @NonNull TextView tvActivityBaseLandMapTip, @NonNull TextView tvActivityBaseLandSure,
      @NonNull TextView tvSwitchToText,
      @NonNull View vActivityBaseLandAddBlockLine,
      @NonNull View vActivityBaseLandCoverageColorCenterLine,
      @NonNull ImageView vActivityBaseLandMapControlScaleAdd,
      @NonNull View vActivityBaseLandMapControlScaleBackground,
      @NonNull ImageView vActivityBaseLandMapControlScaleSubtract,
      @NonNull View vActivityBaseLandTopAreaBackground, @NonNull View vLineSearch) {
    this.rootView = rootView;
    this.guideLineLeft = guideLineLeft;
    this.ivActivityBaseLandBack = ivActivityBaseLandBack;
    this.ivActivityBaseLandColor = ivActivityBaseLandColor;
    this.ivActivityBaseLandCoverage = ivActivityBaseLandCoverage;
    this.ivActivityBaseLandDrawOrDivide = ivActivityBaseLandDrawOrDivide;
    this.ivActivityBaseLandMapControlBackLocation = ivActivityBaseLandMapControlBackLocation;
    this.ivActivityBaseLandMapControlColorPalette = ivActivityBaseLandMapControlColorPalette;
    this.ivActivityBaseLandMore = ivActivityBaseLandMore;
    this.lfvActivityBaseLandMap = lfvActivityBaseLandMap;
    this.llActivityBaseLandColorCoverage = llActivityBaseLandColorCoverage;
    this.llActivityBaseLandDraw = llActivityBaseLandDraw;
    this.tvActivityBaseLandArea = tvActivityBaseLandArea;
    this.tvActivityBaseLandColor = tvActivityBaseLandColor;
    this.tvActivityBaseLandCoverage = tvActivityBaseLandCoverage;
    this.tvActivityBaseLandDrawOrDivide = tvActivityBaseLandDrawOrDivide;
    this.tvActivityBaseLandMapControlCenterTip = tvActivityBaseLandMapControlCenterTip;
    this.tvActivityBaseLandMapControlRepeal = tvActivityBaseLandMapControlRepeal;
    this.tvActivityBaseLandMapControlSearch = tvActivityBaseLandMapControlSearch;
    this.tvActivityBaseLandMapTip = tvActivityBaseLandMapTip;
    this.tvActivityBaseLandSure = tvActivityBaseLandSure;
    this.tvSwitchToText = tvSwitchToText;
    this.vActivityBaseLandAddBlockLine = vActivityBaseLandAddBlockLine;
    this.vActivityBaseLandCoverageColorCenterLine = vActivityBaseLandCoverageColorCenterLine;
    this.vActivityBaseLandMapControlScaleAdd = vActivityBaseLandMapControlScaleAdd;
    this.vActivityBaseLandMapControlScaleBackground = vActivityBaseLandMapControlScaleBackground;
    this.vActivityBaseLandMapControlScaleSubtract = vActivityBaseLandMapControlScaleSubtract;
    this.vActivityBaseLandTopAreaBackground = vActivityBaseLandTopAreaBackground;
    this.vLineSearch = vLineSearch;
  }

  /**
   * Returns the same root instance on every call, which is what generic ViewBinding callers pass
   * to setContentView or a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root's layout attributes have nothing to build params from; use the
   * three-argument form when they matter.
   */
  @NonNull
  public static HomesteadMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, since it is
   * dereferenced with no check.
   */
  @NonNull
  public static HomesteadMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params of the parent's type, while false stops
    // it attaching; attaching by hand below means the inflater returns the inflated root, not the
    // parent.
    View root = inflater.inflate(R.layout.activity_homestead_map_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run the same way whether or not the root was attached.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the listed ids, not only one from inflate; findViewById
   * also checks the view itself.
   */
  @NonNull
  public static HomesteadMapBinding bind(@NonNull View rootView) {
    // Looks up every required view; the id of the first one missing is reported.
    int id;
    // Each break jumps past the constructor call to the throw below, with id still holding the
    // value set just before the failed lookup.
    missingId: {
      id = R.id.guide_line_left;
      Guideline guideLineLeft = rootView.findViewById(id);
      if (guideLineLeft == null) {
        break missingId;
      }

      // Example: if the guideline is found but this image is not, id stays
      // R.id.iv_activity_base_land_back and that name is the one reported.
      id = R.id.iv_activity_base_land_back;
      ImageView ivActivityBaseLandBack = rootView.findViewById(id);
      if (ivActivityBaseLandBack == null) {
        break missingId;
      }

      id = R.id.iv_activity_base_land_color;
      ImageView ivActivityBaseLandColor = rootView.findViewById(id);
      if (ivActivityBaseLandColor == null) {
        break missingId;
      }

      id = R.id.iv_activity_base_land_coverage;
      ImageView ivActivityBaseLandCoverage = rootView.findViewById(id);
      if (ivActivityBaseLandCoverage == null) {
        break missingId;
      }

      id = R.id.iv_activity_base_land_draw_or_divide;
      ImageView ivActivityBaseLandDrawOrDivide = rootView.findViewById(id);
      if (ivActivityBaseLandDrawOrDivide == null) {
        break missingId;
      }

      id = R.id.iv_activity_base_land_map_control_back_location;
      ImageView ivActivityBaseLandMapControlBackLocation = rootView.findViewById(id);
      if (ivActivityBaseLandMapControlBackLocation == null) {
        break missingId;
      }

      id = R.id.iv_activity_base_land_map_control_color_palette;
      ImageView ivActivityBaseLandMapControlColorPalette = rootView.findViewById(id);
      if (ivActivityBaseLandMapControlColorPalette == null) {
        break missingId;
      }

      id = R.id.iv_activity_base_land_more;
      ImageView ivActivityBaseLandMore = rootView.findViewById(id);
      if (ivActivityBaseLandMore == null) {
        break missingId;
      }

      // Lookup order matches field order, so when several ids are missing only the earliest in
      // this sequence is named; the next one surfaces on a later run once that one is present.
      id = R.id.lfv_activity_base_land_map;
      LayerFrameView lfvActivityBaseLandMap = rootView.findViewById(id);
      if (lfvActivityBaseLandMap == null) {
        break missingId;
      }

      id = R.id.ll_activity_base_land_color_coverage;
      LinearLayout llActivityBaseLandColorCoverage = rootView.findViewById(id);
      if (llActivityBaseLandColorCoverage == null) {
        break missingId;
      }

      id = R.id.ll_activity_base_land_draw;
      LinearLayout llActivityBaseLandDraw = rootView.findViewById(id);
      if (llActivityBaseLandDraw == null) {
        break missingId;
      }

      id = R.id.tv_activity_base_land_area;
      TextView tvActivityBaseLandArea = rootView.findViewById(id);
      if (tvActivityBaseLandArea == null) {
        break missingId;
      }

      id = R.id.tv_activity_base_land_color;
      TextView tvActivityBaseLandColor = rootView.findViewById(id);
      if (tvActivityBaseLandColor == null) {
        break missingId;
      }

      id = R.id.tv_activity_base_land_coverage;
      TextView tvActivityBaseLandCoverage = rootView.findViewById(id);
      if (tvActivityBaseLandCoverage == null) {
        break missingId;
      }

      id = R.id.tv_activity_base_land_draw_or_divide;
      TextView tvActivityBaseLandDrawOrDivide = rootView.findViewById(id);
      if (tvActivityBaseLandDrawOrDivide == null) {
        break missingId;
      }

      id = R.id.tv_activity_base_land_map_control_center_tip;
      TextView tvActivityBaseLandMapControlCenterTip = rootView.findViewById(id);
      if (tvActivityBaseLandMapControlCenterTip == null) {
        break missingId;
      }

      id = R.id.tv_activity_base_land_map_control_repeal;
      TextView tvActivityBaseLandMapControlRepeal = rootView.findViewById(id);
      if (tvActivityBaseLandMapControlRepeal == null) {
        break missingId;
      }

      id = R.id.tv_activity_base_land_map_control_search;
      TextView tvActivityBaseLandMapControlSearch = rootView.findViewById(id);
      if (tvActivityBaseLandMapControlSearch == null) {
        break missingId;
      }

      id = R.id.tv_activity_base_land_map_tip;
      TextView tvActivityBaseLandMapTip = rootView.findViewById(id);
      if (tvActivityBaseLandMapTip == null) {
        break missingId;
      }

      id = R.id.tv_activity_base_land_sure;
      TextView tvActivityBaseLandSure = rootView.findViewById(id);
      if (tvActivityBaseLandSure == null) {
        break missingId;
      }

      id = R.id.tv_switch_to_text;
      TextView tvSwitchToText = rootView.findViewById(id);
      if (tvSwitchToText == null) {
        break missingId;
      }

      id = R.id.v_activity_base_land_add_block_line;
      View vActivityBaseLandAddBlockLine = rootView.findViewById(id);
      if (vActivityBaseLandAddBlockLine == null) {
        break missingId;
      }

      id = R.id.v_activity_base_land_coverage_color_center_line;
      View vActivityBaseLandCoverageColorCenterLine = rootView.findViewById(id);
      if (vActivityBaseLandCoverageColorCenterLine == null) {
        break missingId;
      }

      // Assigned to ImageView, so a view of another class under this id throws ClassCastException
      // here rather than reaching the null check.
      id = R.id.v_activity_base_land_map_control_scale_add;
      ImageView vActivityBaseLandMapControlScaleAdd = rootView.findViewById(id);
      if (vActivityBaseLandMapControlScaleAdd == null) {
        break missingId;
      }

      id = R.id.v_activity_base_land_map_control_scale_background;
      View vActivityBaseLandMapControlScaleBackground = rootView.findViewById(id);
      if (vActivityBaseLandMapControlScaleBackground == null) {
        break missingId;
      }

      id = R.id.v_activity_base_land_map_control_scale_subtract;
      ImageView vActivityBaseLandMapControlScaleSubtract = rootView.findViewById(id);
      if (vActivityBaseLandMapControlScaleSubtract == null) {
        break missingId;
      }

      id = R.id.v_activity_base_land_top_area_background;
      View vActivityBaseLandTopAreaBackground = rootView.findViewById(id);
      if (vActivityBaseLandTopAreaBackground == null) {
        break missingId;
      }

      // Last lookup; once it passes, no constructor argument can be null.
      id = R.id.v_line_search;
      View vLineSearch = rootView.findViewById(id);
      if (vLineSearch == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a missing id is reported before a root
      // that is not a ConstraintLayout fails with ClassCastException.
      return new HomesteadMapBinding((ConstraintLayout) rootView, guideLineLeft,
          ivActivityBaseLandBack, ivActivityBaseLandColor, ivActivityBaseLandCoverage,
          ivActivityBaseLandDrawOrDivide, ivActivityBaseLandMapControlBackLocation,
          ivActivityBaseLandMapControlColorPalette, ivActivityBaseLandMore, lfvActivityBaseLandMap,
          llActivityBaseLandColorCoverage, llActivityBaseLandDraw, tvActivityBaseLandArea,
          tvActivityBaseLandColor, tvActivityBaseLandCoverage, tvActivityBaseLandDrawOrDivide,
          tvActivityBaseLandMapControlCenterTip, tvActivityBaseLandMapControlRepeal,
          tvActivityBaseLandMapControlSearch, tvActivityBaseLandMapTip, tvActivityBaseLandSure,
          tvSwitchToText, vActivityBaseLandAddBlockLine, vActivityBaseLandCoverageColorCenterLine,
          vActivityBaseLandMapControlScaleAdd, vActivityBaseLandMapControlScaleBackground,
          vActivityBaseLandMapControlScaleSubtract, vActivityBaseLandTopAreaBackground, vLineSearch);
    }
    // getResourceName turns the numeric id into a readable name of the form package:type/entry; it
    // throws Resources.NotFoundException instead if these resources don't know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the NonNull contract of bind and of both inflate
    // methods that return its result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
