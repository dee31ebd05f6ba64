/*
 * Resolves layout resource IDs and view tags to the matching binding classes, and turns
 * binding-variable integer IDs back into names. getDataBinder picks a binding class by layout ID.
 * getLayoutId recovers that layout ID from a tag such as "layout/list_item_alarm_0".
 * convertBrIdToString indexes a name table whose positions line up with the constants in BR.
 */
package android.databinding;

import android.view.View;

import fish.philwants.gedup.R;
import fish.philwants.gedup.databinding.FragmentAlarmListBinding;
import fish.philwants.gedup.databinding.FragmentAlarmListOutlineBinding;
import fish.philwants.gedup.databinding.FragmentListAlarmNavDrawerBinding;
import fish.philwants.gedup.databinding.ListItemAlarmBinding;
import fish.philwants.gedup.databinding.ListItemAlarmOneTimeBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 21;

  public DataBinderMapper() {
  }

  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Each case hands the view to the binding for that layout; a layout ID not listed here falls
    // through to null.
    switch(layoutId) {
      case R.layout.fragment_alarm_list:
        return FragmentAlarmListBinding.bind(view, bindingComponent);
      case R.layout.fragment_alarm_list_outline:
        return FragmentAlarmListOutlineBinding.bind(view, bindingComponent);
      case R.layout.fragment_list_alarm_nav_drawer:
        return FragmentListAlarmNavDrawerBinding.bind(view, bindingComponent);
      case R.layout.list_item_alarm:
        return ListItemAlarmBinding.bind(view, bindingComponent);
      case R.layout.list_item_alarm_one_time:
        return ListItemAlarmOneTimeBinding.bind(view, bindingComponent);
    }
    return null;
  }

  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    return null;
  }

  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The switch on the hash only narrows the tag to one candidate, and the equals check inside
    // each case rejects a different string that shares that hash; such a tag ends at 0.
    final int code = tag.hashCode();
    switch(code) {
      case 969578947: {
        if(tag.equals("layout/fragment_list_alarm_nav_drawer_0")) {
          return fish.philwants.gedup.R.layout.fragment_list_alarm_nav_drawer;
        }
        break;
      }
      case -969456971: {
        if(tag.equals("layout/list_item_alarm_one_time_0")) {
          return fish.philwants.gedup.R.layout.list_item_alarm_one_time;
        }
        break;
      }
      case -631601422: {
        if(tag.equals("layout/list_item_alarm_0")) {
          return fish.philwants.gedup.R.layout.list_item_alarm;
        }
        break;
      }
      case 760599338: {
        if(tag.equals("layout/fragment_alarm_list_outline_0")) {
          return fish.philwants.gedup.R.layout.fragment_alarm_list_outline;
        }
        break;
      }
      case -410423577: {
        if(tag.equals("layout/fragment_alarm_list_0")) {
          return fish.philwants.gedup.R.layout.fragment_alarm_list;
        }
        break;
      }
    }
    // 0 means no layout matched, which is also the result for a null tag.
    return 0;
  }

  String convertBrIdToString(int id) {
    // Valid IDs run from 0 to 13, so 9 gives "time", while -1 or 14 give null instead of throwing.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  private static class InnerBrLookup {
    static String[] sKeys = new String[] {
      "_all"
      ,"amPm"
      ,"dateString"
      ,"enabled"
      ,"friEnabled"
      ,"monEnabled"
      ,"satEnabled"
      ,"sunEnabled"
      ,"thuEnabled"
      ,"time"
      ,"timeOneTime"
      ,"tueEnabled"
      ,"viewModel"
      ,"wedEnabled"};
  }
}
