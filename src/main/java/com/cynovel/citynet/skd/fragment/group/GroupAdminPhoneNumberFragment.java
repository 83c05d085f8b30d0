/*
 * Confirming the entered phone number adds it as a group admin through StaffPhoneHelper, the same
 * call the contacts picker uses.
 */
package com.cynovel.citynet.skd.fragment.group;

import com.cynovel.citynet.skd.fragment.staff.PhoneNumberFragment;
import com.cynovel.citynet.skd.fragment.staff.StaffPhoneHelper;

public class GroupAdminPhoneNumberFragment extends PhoneNumberFragment {
  @Override
  public void onCheckerClicked() {
    StaffPhoneHelper.addAdminToGroup(getMainController(), phoneNumber.getPhone());
  }
}
