/*
 * Picks the generated data-binding class for a layout resource and binds it, and converts between
 * the identifiers that data binding passes around. getDataBinder takes a layout id and an inflated
 * root view and returns that layout's binding. getLayoutId turns a root view tag string into the
 * layout id, so its result can be passed straight to getDataBinder. convertBrIdToString maps a
 * numeric binding-variable id to its name. There is no mutable state: the switch tables and the
 * static name array are all the data, so the methods can be called in any order.
 */
package android.databinding;

import android.view.View;

import cn.lanberen.camera_base.databinding.ActivityRecordPlayBinding;
import cn.lanberen.camera_base.databinding.FragmentEzTalkingBinding;
import cn.lanberen.camera_base.databinding.FragmentLcLocalRecordBinding;
import cn.lanberen.camera_base.databinding.FragmentLocalRecordBinding;
import cn.lanberen.camera_base.databinding.ItemLocalRecordBinding;
import cn.lanberen.living.R;
import cn.lanberen.living.databinding.ActivityAddDevice1Binding;
import cn.lanberen.living.databinding.ActivityAddDeviceSuccessBinding;
import cn.lanberen.living.databinding.ActivityAddExternalSwitchBinding;
import cn.lanberen.living.databinding.ActivityDeviceBaudBinding;
import cn.lanberen.living.databinding.ActivityExternalSwitchBinding;
import cn.lanberen.living.databinding.ActivityExternalSwitchSettingBinding;
import cn.lanberen.living.databinding.ActivityHomeMessagePhotoBinding;
import cn.lanberen.living.databinding.ActivityMusicAreaChooseBinding;
import cn.lanberen.living.databinding.ActivityMyCameraListBinding;
import cn.lanberen.living.databinding.ActivityMyDeviceListBinding;
import cn.lanberen.living.databinding.ActivityNewMessageSettingBinding;
import cn.lanberen.living.databinding.ActivityNewVoiceChoiceBinding;
import cn.lanberen.living.databinding.ActivityNoDeviceBinding;
import cn.lanberen.living.databinding.ActivitySwitchNickNameBinding;
import cn.lanberen.living.databinding.FragmentExperienceShopBinding;
import cn.lanberen.living.databinding.FragmentImageMediaBinding;
import cn.lanberen.living.databinding.FragmentMediaBinding;
import cn.lanberen.living.databinding.FragmentMessageBinding;
import cn.lanberen.living.databinding.FragmentScannerPromptBinding;
import cn.lanberen.living.databinding.ItemExternalSwitchBinding;
import cn.lanberen.living.databinding.ItemMyCameraInfoBinding;
import cn.lanberen.living.databinding.ItemMyDeviceInfoBinding;
import cn.lanberen.living.databinding.ItemNewMessageChooseTimeBinding;
import cn.lanberen.living.databinding.ItemNewMessageSetBinding;
import cn.lanberen.living.databinding.ItemSwitchSettingBinding;
import cn.lanberen.living.databinding.ItemVoiceChoiceBinding;
import cn.lanberen.living.databinding.PopupNewMessageTimeSetBinding;
import cn.lanberen.living.databinding.UnknowDeviceItemBinding;
import cn.lanberen.usercenter.databinding.ActivityHelpProblemDetailBinding;
import cn.lanberen.usercenter.databinding.ActivityHelpProblemListBinding;
import cn.lanberen.usercenter.databinding.ActivityServiceCenterBinding;
import cn.lanberen.usercenter.databinding.ItemHelpProblemBinding;
import cn.lanberen.usercenter.databinding.ItemServiceCenterBinding;

/**
 * The same layouts appear in getDataBinder's switch and in getLayoutId's tag table. They include
 * binding classes from the camera_base, living and usercenter packages, but every case label reads
 * its layout id from cn.lanberen.living.R. Adding a layout means adding an entry in both places,
 * or a tag that resolves to an id will still fail to bind.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 15;

  public DataBinderMapper() {
  }

  /**
   * Returns the binding for a single root view, or null when layoutId is not one of the layouts
   * listed below. The view must be the inflated root of the layout named by layoutId, because each
   * case hands it to the static bind of that layout's own binding class without checking it.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Case labels are R.layout constants, so the switch is only as correct as the imports. Each
    // case returns at once, so there is no fall-through between layouts.
    switch(layoutId) {
        case R.layout.activity_add_device1: {
          return ActivityAddDevice1Binding.bind(view, bindingComponent);
        }
        case R.layout.activity_add_device_success: {
          return ActivityAddDeviceSuccessBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_add_external_switch: {
          return ActivityAddExternalSwitchBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_device_baud: {
          return ActivityDeviceBaudBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_external_switch: {
          return ActivityExternalSwitchBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_external_switch_setting: {
          return ActivityExternalSwitchSettingBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_help_problem_detail: {
          return ActivityHelpProblemDetailBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_help_problem_list: {
          return ActivityHelpProblemListBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_home_message_photo: {
          return ActivityHomeMessagePhotoBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_music_area_choose: {
          return ActivityMusicAreaChooseBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_my_camera_list: {
          return ActivityMyCameraListBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_my_device_list: {
          return ActivityMyDeviceListBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_new_message_setting: {
          return ActivityNewMessageSettingBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_new_voice_choice: {
          return ActivityNewVoiceChoiceBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_no_device: {
          return ActivityNoDeviceBinding.bind(view, bindingComponent);
        }
        // This layout's binding class comes from the camera_base package, yet the layout id is
        // still taken from cn.lanberen.living.R like every other case.
        case R.layout.activity_record_play: {
          return ActivityRecordPlayBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_service_center: {
          return ActivityServiceCenterBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_switch_nick_name: {
          return ActivitySwitchNickNameBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_experience_shop: {
          return FragmentExperienceShopBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_ez_talking: {
          return FragmentEzTalkingBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_image_media: {
          return FragmentImageMediaBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_lc_local_record: {
          return FragmentLcLocalRecordBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_local_record: {
          return FragmentLocalRecordBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_media: {
          return FragmentMediaBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_message: {
          return FragmentMessageBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_scanner_prompt: {
          return FragmentScannerPromptBinding.bind(view, bindingComponent);
        }
        case R.layout.item_external_switch: {
          return ItemExternalSwitchBinding.bind(view, bindingComponent);
        }
        case R.layout.item_help_problem: {
          return ItemHelpProblemBinding.bind(view, bindingComponent);
        }
        case R.layout.item_local_record: {
          return ItemLocalRecordBinding.bind(view, bindingComponent);
        }
        case R.layout.item_my_camera_info: {
          return ItemMyCameraInfoBinding.bind(view, bindingComponent);
        }
        case R.layout.item_my_device_info: {
          return ItemMyDeviceInfoBinding.bind(view, bindingComponent);
        }
        case R.layout.item_new_message_choose_time: {
          return ItemNewMessageChooseTimeBinding.bind(view, bindingComponent);
        }
        case R.layout.item_new_message_set: {
          return ItemNewMessageSetBinding.bind(view, bindingComponent);
        }
        case R.layout.item_service_center: {
          return ItemServiceCenterBinding.bind(view, bindingComponent);
        }
        case R.layout.item_switch_setting: {
          return ItemSwitchSettingBinding.bind(view, bindingComponent);
        }
        case R.layout.item_voice_choice: {
          return ItemVoiceChoiceBinding.bind(view, bindingComponent);
        }
        case R.layout.popup_new_message_time_set: {
          return PopupNewMessageTimeSetBinding.bind(view, bindingComponent);
        }
        case R.layout.unknow_device_item: {
          return UnknowDeviceItemBinding.bind(view, bindingComponent);
        }
    }
    // Reached for any layoutId with no case here, including 0, which is what getLayoutId returns
    // for an unknown tag. Callers must therefore handle a null binding.
    return null;
  }

  /**
   * The overload for layouts bound from several root views returns null whatever layoutId is, so
   * no layout is bound through this path by this mapper.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Resolves a root view tag to its layout resource id, returning 0 when the tag is not
   * recognised. Every tag handled has the form "layout/<name>_0". For example,
   * "layout/fragment_media_0" returns R.layout.fragment_media, while "layout/fragment_media_1" and
   * "fragment_media" both return 0.
   */
  int getLayoutId(String tag) {
    // A null tag short-circuits to 0 here, because calling hashCode on it below would throw.
    if (tag == null) {
      return 0;
    }
    // Switching on String.hashCode narrows the lookup to one candidate with a single integer
    // comparison instead of comparing the tag against every string in turn. Each case constant
    // must equal the hash of the string tested inside that case. If a layout is renamed, the
    // constant and the string have to change together.
    final int code = tag.hashCode();
    switch(code) {
        case 1661443072: {
          // The equals check is needed because different strings can share a hash code. Without
          // it, such a tag would be taken as this layout. When equals fails, break leads to the
          // return of 0 rather than trying another case.
          if(tag.equals("layout/fragment_local_record_0")) {
            return R.layout.fragment_local_record;
          }
          break;
        }
        case -472381331: {
          if(tag.equals("layout/item_my_camera_info_0")) {
            return R.layout.item_my_camera_info;
          }
          break;
        }
        case 1734773147: {
          if(tag.equals("layout/activity_service_center_0")) {
            return R.layout.activity_service_center;
          }
          break;
        }
        case 149484789: {
          if(tag.equals("layout/activity_help_problem_detail_0")) {
            return R.layout.activity_help_problem_detail;
          }
          break;
        }
        case 551317399: {
          if(tag.equals("layout/item_service_center_0")) {
            return R.layout.item_service_center;
          }
          break;
        }
        case 1554243903: {
          if(tag.equals("layout/activity_new_message_setting_0")) {
            return R.layout.activity_new_message_setting;
          }
          break;
        }
        case -161472137: {
          if(tag.equals("layout/unknow_device_item_0")) {
            return R.layout.unknow_device_item;
          }
          break;
        }
        case -304880612: {
          if(tag.equals("layout/item_my_device_info_0")) {
            return R.layout.item_my_device_info;
          }
          break;
        }
        case 313127126: {
          if(tag.equals("layout/activity_home_message_photo_0")) {
            return R.layout.activity_home_message_photo;
          }
          break;
        }
        case 792736353: {
          if(tag.equals("layout/activity_my_camera_list_0")) {
            return R.layout.activity_my_camera_list;
          }
          break;
        }
        case -860114787: {
          if(tag.equals("layout/activity_device_baud_0")) {
            return R.layout.activity_device_baud;
          }
          break;
        }
        case -1945545200: {
          if(tag.equals("layout/activity_add_external_switch_0")) {
            return R.layout.activity_add_external_switch;
          }
          break;
        }
        case 960237072: {
          if(tag.equals("layout/activity_my_device_list_0")) {
            return R.layout.activity_my_device_list;
          }
          break;
        }
        case 216555378: {
          if(tag.equals("layout/fragment_experience_shop_0")) {
            return R.layout.fragment_experience_shop;
          }
          break;
        }
        case -1988789419: {
          if(tag.equals("layout/item_new_message_set_0")) {
            return R.layout.item_new_message_set;
          }
          break;
        }
        case -748478064: {
          if(tag.equals("layout/popup_new_message_time_set_0")) {
            return R.layout.popup_new_message_time_set;
          }
          break;
        }
        case -669693004: {
          if(tag.equals("layout/fragment_lc_local_record_0")) {
            return R.layout.fragment_lc_local_record;
          }
          break;
        }
        case 759904573: {
          if(tag.equals("layout/item_switch_setting_0")) {
            return R.layout.item_switch_setting;
          }
          break;
        }
        case -448998168: {
          if(tag.equals("layout/activity_record_play_0")) {
            return R.layout.activity_record_play;
          }
          break;
        }
        case 2120239709: {
          if(tag.equals("layout/item_local_record_0")) {
            return R.layout.item_local_record;
          }
          break;
        }
        case 733621528: {
          if(tag.equals("layout/activity_switch_nick_name_0")) {
            return R.layout.activity_switch_nick_name;
          }
          break;
        }
        case -2135692114: {
          if(tag.equals("layout/activity_external_switch_0")) {
            return R.layout.activity_external_switch;
          }
          break;
        }
        case -1856145273: {
          if(tag.equals("layout/fragment_image_media_0")) {
            return R.layout.fragment_image_media;
          }
          break;
        }
        case -1751435834: {
          if(tag.equals("layout/item_voice_choice_0")) {
            return R.layout.item_voice_choice;
          }
          break;
        }
        case -2004134785: {
          if(tag.equals("layout/activity_external_switch_setting_0")) {
            return R.layout.activity_external_switch_setting;
          }
          break;
        }
        case -388002837: {
          if(tag.equals("layout/fragment_media_0")) {
            return R.layout.fragment_media;
          }
          break;
        }
        case 14703776: {
          if(tag.equals("layout/fragment_scanner_prompt_0")) {
            return R.layout.fragment_scanner_prompt;
          }
          break;
        }
        case -404280524: {
          if(tag.equals("layout/activity_add_device_success_0")) {
            return R.layout.activity_add_device_success;
          }
          break;
        }
        case 599350978: {
          if(tag.equals("layout/activity_help_problem_list_0")) {
            return R.layout.activity_help_problem_list;
          }
          break;
        }
        case 976445255: {
          if(tag.equals("layout/fragment_ez_talking_0")) {
            return R.layout.fragment_ez_talking;
          }
          break;
        }
        case -168114638: {
          if(tag.equals("layout/item_external_switch_0")) {
            return R.layout.item_external_switch;
          }
          break;
        }
        case 1292481481: {
          if(tag.equals("layout/activity_new_voice_choice_0")) {
            return R.layout.activity_new_voice_choice;
          }
          break;
        }
        case 1505665486: {
          if(tag.equals("layout/fragment_message_0")) {
            return R.layout.fragment_message;
          }
          break;
        }
        case 609892185: {
          if(tag.equals("layout/item_help_problem_0")) {
            return R.layout.item_help_problem;
          }
          break;
        }
        case 581177384: {
          if(tag.equals("layout/item_new_message_choose_time_0")) {
            return R.layout.item_new_message_choose_time;
          }
          break;
        }
        case 882229722: {
          if(tag.equals("layout/activity_no_device_0")) {
            return R.layout.activity_no_device;
          }
          break;
        }
        case 1468519107: {
          if(tag.equals("layout/activity_add_device1_0")) {
            return R.layout.activity_add_device1;
          }
          break;
        }
        case -1147992459: {
          if(tag.equals("layout/activity_music_area_choose_0")) {
            return R.layout.activity_music_area_choose;
          }
          break;
        }
    }
    // Reached both when no case has the tag's hash and when a hash matched but the string did not.
    // Either way, 0 tells the caller that no layout is known for the tag.
    return 0;
  }

  /**
   * Maps a binding-variable id to its name by indexing InnerBrLookup.sKeys, so ids are the
   * positions in that array. With the ten names listed there, id 3 gives "isHideDivider", id 0
   * gives "_all", and 10 or -1 give null.
   */
  String convertBrIdToString(int id) {
    // Both bounds are checked so that out-of-range ids return null instead of throwing
    // ArrayIndexOutOfBoundsException. The upper bound follows the array's length, so adding a name
    // widens the accepted range with no change here.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Holds the id-to-name table in a nested class, so the array is created only when
   * convertBrIdToString first touches it, under the usual lazy initialisation of Java static
   * nested classes.
   */
  private static class InnerBrLookup {
    /**
     * Order matters: the index of each name is the id that convertBrIdToString accepts for it.
     * Inserting a name anywhere but the end shifts every later id and changes what existing ids
     * return. The array is a non-final, mutable static, so anything that reassigns it or writes an
     * element changes every later lookup.
     */
    static String[] sKeys = new String[]{
        "_all"
        ,"entity"
        ,"getNewMsg"
        ,"isHideDivider"
        ,"nickName"
        ,"noRemind"
        ,"online"
        ,"position"
        ,"read"
        ,"status"};
  }
}
