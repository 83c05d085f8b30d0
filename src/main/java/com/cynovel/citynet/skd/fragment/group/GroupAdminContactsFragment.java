/*
 * Sends phone-icon taps to the phone-entry screen, and adds any selected contact's phone as a
 * group admin through StaffPhoneHelper.
 */
package com.cynovel.citynet.skd.fragment.group;

import com.cynovel.citynet.skd.fragment.staff.ContactsFragment;
import com.cynovel.citynet.skd.fragment.staff.StaffPhoneHelper;

public class GroupAdminContactsFragment extends ContactsFragment {
  @Override
  protected void onPhoneIconClicked() {
    getMainController().showScreen(113, null);
  }

  @Override
  public void onPhoneSelected(String phone) {
    StaffPhoneHelper.addAdminToGroup(getMainController(), phone);
  }
}
