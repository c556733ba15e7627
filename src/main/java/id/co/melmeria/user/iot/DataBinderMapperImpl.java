/*
 * Maps layout resource ids and root-view tag strings to data binding objects for fourteen layouts.
 * getDataBinder turns a resource id into a private local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and constructs the matching BindingImpl.
 * getLayoutId runs the reverse path, from a tag string to a resource id. Two nested holder classes
 * keep the string tables and are initialised only on first use, and collectDependencies lists
 * three further mappers.
 */
package id.co.melmeria.user.iot;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.databinding.ActivityIrRemoteBindingImpl;
import id.co.melmeria.user.iot.databinding.ActivityProfileBindingImpl;
import id.co.melmeria.user.iot.databinding.ActivityWifiBindingImpl;
import id.co.melmeria.user.iot.databinding.BandFragmentBindingImpl;
import id.co.melmeria.user.iot.databinding.BloodPressureFragmentBindingImpl;
import id.co.melmeria.user.iot.databinding.FragmentConfigureWifiBindingImpl;
import id.co.melmeria.user.iot.databinding.FragmentConfigureWifiManualBindingImpl;
import id.co.melmeria.user.iot.databinding.FragmentIotSettingLandingBindingImpl;
import id.co.melmeria.user.iot.databinding.FragmentSleepTrackingBindingImpl;
import id.co.melmeria.user.iot.databinding.HeartRateFragmentBindingImpl;
import id.co.melmeria.user.iot.databinding.PairingFragmentBindingImpl;
import id.co.melmeria.user.iot.databinding.SettingFragmentBindingImpl;
import id.co.melmeria.user.iot.databinding.SleepMonitorFragmentBindingImpl;
import id.co.melmeria.user.iot.databinding.TrackingFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants run from 1 to 14, so 0, which SparseIntArray.get returns for a missing
   * key, can mean that the layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYIRREMOTE = 1;

  private static final int LAYOUT_ACTIVITYPROFILE = 2;

  private static final int LAYOUT_ACTIVITYWIFI = 3;

  private static final int LAYOUT_BANDFRAGMENT = 4;

  private static final int LAYOUT_BLOODPRESSUREFRAGMENT = 5;

  private static final int LAYOUT_FRAGMENTCONFIGUREWIFI = 6;

  private static final int LAYOUT_FRAGMENTCONFIGUREWIFIMANUAL = 7;

  private static final int LAYOUT_FRAGMENTIOTSETTINGLANDING = 8;

  private static final int LAYOUT_FRAGMENTSLEEPTRACKING = 9;

  private static final int LAYOUT_HEARTRATEFRAGMENT = 10;

  private static final int LAYOUT_PAIRINGFRAGMENT = 11;

  private static final int LAYOUT_SETTINGFRAGMENT = 12;

  private static final int LAYOUT_SLEEPMONITORFRAGMENT = 13;

  private static final int LAYOUT_TRACKINGFRAGMENT = 14;

  /**
   * Keyed by R.layout value and holding the matching local constant; sized for the fourteen
   * entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Filled once when the class loads, before any getDataBinder call can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ir_remote, LAYOUT_ACTIVITYIRREMOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile, LAYOUT_ACTIVITYPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wifi, LAYOUT_ACTIVITYWIFI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.band_fragment, LAYOUT_BANDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.blood_pressure_fragment, LAYOUT_BLOODPRESSUREFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_configure_wifi, LAYOUT_FRAGMENTCONFIGUREWIFI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_configure_wifi_manual, LAYOUT_FRAGMENTCONFIGUREWIFIMANUAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_iot_setting_landing, LAYOUT_FRAGMENTIOTSETTINGLANDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sleep_tracking, LAYOUT_FRAGMENTSLEEPTRACKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.heart_rate_fragment, LAYOUT_HEARTRATEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pairing_fragment, LAYOUT_PAIRINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_fragment, LAYOUT_SETTINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sleep_monitor_fragment, LAYOUT_SLEEPMONITORFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tracking_fragment, LAYOUT_TRACKINGFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0, which skips the switch and reaches the null return at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A missing tag on a known layout is an error thrown here, unlike an unknown layoutId, which
      // only returns null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts a single tag, the layout name with the suffix _0. For example,
      // R.layout.pairing_fragment maps to 11, and only the tag "layout/pairing_fragment_0" builds
      // a PairingFragmentBindingImpl; any other tag throws IllegalArgumentException naming the
      // received value.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYIRREMOTE: {
          // equals is called on the string literal, so a tag that is not a String simply fails the
          // comparison instead of throwing.
          if("layout/activity_ir_remote_0".equals(tag)) {
            return new ActivityIrRemoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ir_remote is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROFILE: {
          if("layout/activity_profile_0".equals(tag)) {
            return new ActivityProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWIFI: {
          if("layout/activity_wifi_0".equals(tag)) {
            return new ActivityWifiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wifi is invalid. Received: " + tag);
        }
        case  LAYOUT_BANDFRAGMENT: {
          if("layout/band_fragment_0".equals(tag)) {
            return new BandFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for band_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BLOODPRESSUREFRAGMENT: {
          if("layout/blood_pressure_fragment_0".equals(tag)) {
            return new BloodPressureFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for blood_pressure_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONFIGUREWIFI: {
          if("layout/fragment_configure_wifi_0".equals(tag)) {
            return new FragmentConfigureWifiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_configure_wifi is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONFIGUREWIFIMANUAL: {
          if("layout/fragment_configure_wifi_manual_0".equals(tag)) {
            return new FragmentConfigureWifiManualBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_configure_wifi_manual is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIOTSETTINGLANDING: {
          if("layout/fragment_iot_setting_landing_0".equals(tag)) {
            return new FragmentIotSettingLandingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_iot_setting_landing is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSLEEPTRACKING: {
          if("layout/fragment_sleep_tracking_0".equals(tag)) {
            return new FragmentSleepTrackingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sleep_tracking is invalid. Received: " + tag);
        }
        case  LAYOUT_HEARTRATEFRAGMENT: {
          if("layout/heart_rate_fragment_0".equals(tag)) {
            return new HeartRateFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for heart_rate_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PAIRINGFRAGMENT: {
          if("layout/pairing_fragment_0".equals(tag)) {
            return new PairingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pairing_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGFRAGMENT: {
          if("layout/setting_fragment_0".equals(tag)) {
            return new SettingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SLEEPMONITORFRAGMENT: {
          if("layout/sleep_monitor_fragment_0".equals(tag)) {
            return new SleepMonitorFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sleep_monitor_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TRACKINGFRAGMENT: {
          if("layout/tracking_fragment_0".equals(tag)) {
            return new TrackingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tracking_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is missing from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For a known layout it still checks the first view's tag and throws when the tag is missing.
    // No layout here builds a binding from several roots, so every normal return from this method
    // is null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the remaining views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    // The first call here is what initialises InnerLayoutIdLookup and builds its table.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check keeps a tag that is absent from the map from causing a NullPointerException
    // when the Integer is unboxed.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id without an entry; the table holds only ids 0 through 11.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // Every call builds new mapper instances rather than reusing earlier ones.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new id.co.melmeria.user.network.DataBinderMapperImpl());
    result.add(new org.jetbrains.ankox.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder, so the id-to-name table is built only when convertBrIdToString first touches
   * it. It holds twelve entries although it is sized for 13, and its numbers are literals written
   * here rather than read from BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "sleeptrackingvm");
      sKeys.put(2, "irvm");
      sKeys.put(3, "trackingvm");
      sKeys.put(4, "bandViewModel");
      sKeys.put(5, "wifivm");
      sKeys.put(6, "pvm");
      sKeys.put(7, "hrViewModel");
      sKeys.put(8, "sleepViewModel");
      sKeys.put(9, "viewModel");
      sKeys.put(10, "bpViewModel");
      sKeys.put(11, "pairingvm");
    }
  }

  /**
   * Reverses the per-case tag checks in getDataBinder: each tag string accepted there maps back to
   * its R.layout id, so a tag read from a view can be turned into the layoutId that getDataBinder
   * expects.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      // These keys must stay identical to the strings compared in getDataBinder, or a tag would
      // resolve here but then be rejected there.
      sKeys.put("layout/activity_ir_remote_0", R.layout.activity_ir_remote);
      sKeys.put("layout/activity_profile_0", R.layout.activity_profile);
      sKeys.put("layout/activity_wifi_0", R.layout.activity_wifi);
      sKeys.put("layout/band_fragment_0", R.layout.band_fragment);
      sKeys.put("layout/blood_pressure_fragment_0", R.layout.blood_pressure_fragment);
      sKeys.put("layout/fragment_configure_wifi_0", R.layout.fragment_configure_wifi);
      sKeys.put("layout/fragment_configure_wifi_manual_0", R.layout.fragment_configure_wifi_manual);
      sKeys.put("layout/fragment_iot_setting_landing_0", R.layout.fragment_iot_setting_landing);
      sKeys.put("layout/fragment_sleep_tracking_0", R.layout.fragment_sleep_tracking);
      sKeys.put("layout/heart_rate_fragment_0", R.layout.heart_rate_fragment);
      sKeys.put("layout/pairing_fragment_0", R.layout.pairing_fragment);
      sKeys.put("layout/setting_fragment_0", R.layout.setting_fragment);
      sKeys.put("layout/sleep_monitor_fragment_0", R.layout.sleep_monitor_fragment);
      sKeys.put("layout/tracking_fragment_0", R.layout.tracking_fragment);
    }
  }
}
