/*
 * Exposes the views of the activity_create_room layout as public final fields and holds the
 * CreateRoomViewModel that the layout binds to. The view model sits in a protected @Bindable field
 * that only subclasses write, through the abstract setter, and the getter reads it back. Static
 * inflate and bind overloads fill in DataBindingUtil's default component and forward to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the activity_create_room layout id.
 * A subclass supplies the concrete views and the observer slot count to the protected constructor.
 */
package id.co.melmeria.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.connect.R;
import id.co.melmeria.connect.ui.vidcon.createroom.CreateRoomViewModel;

public abstract class ActivityCreateRoomBinding extends ViewDataBinding {
  @NonNull
  public final View appbar;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etDescRoom;

  @NonNull
  public final EditText etRoomName;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView1;

  /**
   * Written only through setCreateRoomViewModel in a subclass; a direct write would skip whatever
   * rebind that setter schedules.
   */
  @Bindable
  protected CreateRoomViewModel mCreateRoomViewModel;

  /**
   * Views are stored by position, so etDescRoom and etRoomName, both EditText, must be passed in
   * this order.
   */
  protected ActivityCreateRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appbar, Button btnSave, EditText etDescRoom, EditText etRoomName, TextView textView,
      TextView textView1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnSave = btnSave;
    this.etDescRoom = etDescRoom;
    this.etRoomName = etRoomName;
    this.textView = textView;
    this.textView1 = textView1;
  }

  /**
   * Abstract so the subclass decides how a new model is stored and applied; null is accepted.
   */
  public abstract void setCreateRoomViewModel(@Nullable CreateRoomViewModel createRoomViewModel);

  @Nullable
  public CreateRoomViewModel getCreateRoomViewModel() {
    // Returns the last model set, or null if none has been set yet.
    return mCreateRoomViewModel;
  }

  @NonNull
  public static ActivityCreateRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityCreateRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which layout is inflated, so the returned binding always has these view
    // fields.
    return ViewDataBinding.<ActivityCreateRoomBinding>inflateInternal(inflater, R.layout.activity_create_room, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreateRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityCreateRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching; the caller adds the root view to a hierarchy.
    return ViewDataBinding.<ActivityCreateRoomBinding>inflateInternal(inflater, R.layout.activity_create_room, null, false, component);
  }

  public static ActivityCreateRoomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityCreateRoomBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must belong to the activity_create_room layout
    // id passed alongside it.
    return (ActivityCreateRoomBinding)bind(component, view, R.layout.activity_create_room);
  }
}
