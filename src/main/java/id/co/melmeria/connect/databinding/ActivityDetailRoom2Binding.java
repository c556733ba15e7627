/*
 * Declares the typed view references and the view-model slot for the activity_detail_room_2
 * layout. Static factories either inflate that layout or wrap an already inflated view and return
 * the matching binding. The concrete subclass fills the final view fields through the protected
 * constructor and implements setDetailRoomViewModel. getDetailRoomViewModel returns whatever that
 * setter stored.
 */
package id.co.melmeria.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.connect.R;
import id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel;

/**
 * The view fields are final and non-null because each is assigned once in the constructor from a
 * view found in the layout.
 */
public abstract class ActivityDetailRoom2Binding extends ViewDataBinding {
  @NonNull
  public final View appbar;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linear1;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvMaxParticipant;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected DetailRoomViewModel mDetailRoomViewModel;

  /**
   * _localFieldCount is passed to ViewDataBinding to size its table of observed values.
   */
  protected ActivityDetailRoom2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      View appbar, Button btnStart, ConstraintLayout container, ImageView imageView,
      LinearLayout linear1, ProgressBar progressBar,
      TextView tvCreator, TextView tvDescription, TextView tvMaxParticipant, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnStart = btnStart;
    this.container = container;
    this.imageView = imageView;
    this.linear1 = linear1;
    this.progressBar = progressBar;
    this.tvCreator = tvCreator;
    this.tvDescription = tvDescription;
    this.tvMaxParticipant = tvMaxParticipant;
    this.tvTitle = tvTitle;
  }

  public abstract void setDetailRoomViewModel(@Nullable DetailRoomViewModel detailRoomViewModel);

  @Nullable
  public DetailRoomViewModel getDetailRoomViewModel() {
    return mDetailRoomViewModel;
  }

  @NonNull
  public static ActivityDetailRoom2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetailRoom2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_detail_room_2 and returns the binding created for
    // it.
    return ViewDataBinding.<ActivityDetailRoom2Binding>inflateInternal(inflater, R.layout.activity_detail_room_2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDetailRoom2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetailRoom2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a parent.
    return ViewDataBinding.<ActivityDetailRoom2Binding>inflateInternal(inflater, R.layout.activity_detail_room_2, null, false, component);
  }

  /**
   * Binds to a view that already holds this layout instead of inflating a new one.
   */
  public static ActivityDetailRoom2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDetailRoom2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from activity_detail_room_2.
    return (ActivityDetailRoom2Binding)bind(component, view, R.layout.activity_detail_room_2);
  }
}
