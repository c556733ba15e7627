/*
 * Holds typed references to every view of the detail-room layout, plus one bindable view-model
 * slot, and offers static factories that inflate or bind that layout through ViewDataBinding. The
 * constructor only stores the views a subclass hands it. Setting the view model is left abstract,
 * so the concrete subclass decides how a new model marks its state and schedules a rebind. Callers
 * normally use inflate(inflater) or bind(view). The overloads that take a component pass it
 * straight through to the data binding library.
 */
package id.co.melmeria.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.connect.R;
import id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel;

public abstract class ActivityDetailRoomBinding extends ViewDataBinding {
  @NonNull
  public final View appbar;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final ConstraintLayout clheader;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView ivLive;

  @NonNull
  public final ConstraintLayout linear1;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvEndMeeting;

  @NonNull
  public final TextView tvMaxParticipant;

  @NonNull
  public final TextView tvMeetingCode;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  /**
   * Current view model, read by getDetailRoomViewModel. Only a subclass's setDetailRoomViewModel
   * writes it, so it stays null until that setter runs.
   */
  @Bindable
  protected DetailRoomViewModel mDetailRoomViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will register.
   * The views arrive already resolved from the inflated layout, and each is stored unchanged in
   * the field of the same name.
   */
  protected ActivityDetailRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appbar, TextView btnDelete, LinearLayout btnShare, Button btnStart,
      ConstraintLayout clheader, ConstraintLayout container, ImageView imageView,
      ImageView imageView1, ImageView ivLive, ConstraintLayout linear1, TextView textView,
      TextView tvChange, TextView tvCopy, TextView tvDescription, TextView tvDuration,
      TextView tvEndMeeting, TextView tvMaxParticipant, TextView tvMeetingCode, TextView tvTitle,
      View view1, View view2, View view3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnDelete = btnDelete;
    this.btnShare = btnShare;
    this.btnStart = btnStart;
    this.clheader = clheader;
    this.container = container;
    this.imageView = imageView;
    this.imageView1 = imageView1;
    this.ivLive = ivLive;
    this.linear1 = linear1;
    this.textView = textView;
    this.tvChange = tvChange;
    this.tvCopy = tvCopy;
    this.tvDescription = tvDescription;
    this.tvDuration = tvDuration;
    this.tvEndMeeting = tvEndMeeting;
    this.tvMaxParticipant = tvMaxParticipant;
    this.tvMeetingCode = tvMeetingCode;
    this.tvTitle = tvTitle;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
  }

  /**
   * Abstract so the subclass can flag the model as changed and request a rebind when the model is
   * replaced.
   */
  public abstract void setDetailRoomViewModel(@Nullable DetailRoomViewModel detailRoomViewModel);

  @Nullable
  public DetailRoomViewModel getDetailRoomViewModel() {
    // Returns the last model passed to the setter, or null if none has been set.
    return mDetailRoomViewModel;
  }

  @NonNull
  public static ActivityDetailRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component; the overload it calls does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetailRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_detail_room and builds the binding in one step. root and
    // attachToRoot have the usual LayoutInflater meaning.
    return ViewDataBinding.<ActivityDetailRoomBinding>inflateInternal(inflater, R.layout.activity_detail_room, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDetailRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetailRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<ActivityDetailRoomBinding>inflateInternal(inflater, R.layout.activity_detail_room, null, false, component);
  }

  public static ActivityDetailRoomBinding bind(@NonNull View view) {
    // Wraps an already inflated view of this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDetailRoomBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up or creates the binding for the view under this layout id, and the
    // result is cast to this type.
    return (ActivityDetailRoomBinding)bind(component, view, R.layout.activity_detail_room);
  }
}
