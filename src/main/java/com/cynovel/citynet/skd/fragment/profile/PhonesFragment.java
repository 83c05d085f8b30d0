/*
 * Shows the signed-in user's authorization phones as a list and lets the user delete one or
 * confirm an unapproved one by SMS. The adapter reads ARSStorage's current user on every count and
 * bind, so the list follows whichever user object is stored. On creation the view asks
 * UserDataManager to refresh the user, and refresh() rebinds. Row clicks come back to onClick,
 * which tells the delete icon from the number text by view id and finds the phone through the
 * position tag set during binding.
 */
package com.cynovel.citynet.skd.fragment.profile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.AuthPhone;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.DeletePhoneCommand;
import com.cynovel.citynet.ars.network.commands.RequestSmsCodeCommand;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.fragment.auth_register.SmsCodeFragment;
import com.cynovel.citynet.skd.manager.UserDataManager;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class PhonesFragment extends BackButtonToolbarFragment implements View.OnClickListener {

    private MenuItem menuAdd = null;
    private RecyclerView recyclerView = null;
    private Adapter adapter = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        // Change animations take zero time, so the full rebinds after refresh or deletion redraw
        // rows without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);

        // Asks for fresh user data so the list, which reads the stored user, can show the current
        // phones.
        UserDataManager.getInstance().refreshUserData(getMainController());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add_toolbar, menu);
        menuAdd = menu.findItem(R.id.action_add);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add action is consumed here; any other item goes to the base class.
        if (item.getItemId() == R.id.action_add) {
            // 92: add phone screen
            getMainController().showScreen(92, null);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void refresh() {
        // The rebind is posted to the CommonsTools handler, so it runs later on that handler's
        // thread rather than on the caller's.
        CommonsTools.handler().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void onClick(View v) {
        Tools.log("onItemClick");
        // Only the number text and the delete icon get this position tag in onBindViewHolder; a
        // click without it matches neither branch.
        Object tag = v.getTag(R.id.position);
        if (tag != null && v.getId() == R.id.img_delete) {
            final int position = (int) tag;
            // The position was recorded at bind time, so it indexes the stored list as it was when
            // the row was last bound.
            final AuthPhone authPhone = ARSStorage.getInstance().getUser().authPhones.get(position);
            if (authPhone != null) {
                new YesNoDialog().descr(getString(R.string.phone_delete_confirm)).listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int buttonId, boolean positonButton) {
                        if (positonButton) {
                            getMainController().showActivityProgress();
                            // Runs only after the user confirms; the phone's number, not its
                            // position, identifies what to delete.
                            new DeletePhoneCommand(getMainController(), authPhone.number).execute(new ASyncServerResponseHandler<Void>() {
                                @Override
                                public void onSuccess(Void item) {
                                    // After the delete succeeds, the user is fetched again by id
                                    // and stored, so the adapter shows the list without the
                                    // removed phone.
                                    new UserAuthCommand(getMainController(), ARSStorage.getInstance().getUser().id).execute(new ASyncServerResponseHandler<User>() {
                                        @Override
                                        public void onSuccess(User item) {
                                            getMainController().hideActivityProgress();
                                            ARSStorage.getInstance().setUser(item);
                                            adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFailure(Throwable t, int code) {
                                            // Progress is hidden on each success and failure path
                                            // of both requests, so the indicator does not stay up.
                                            getMainController().hideActivityProgress();
                                            getMainController().showError(null, Tools.getCommonErrorString(code));
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Throwable t, int code) {
                                    getMainController().hideActivityProgress();
                                    getMainController().showError(null, Tools.getCommonErrorString(code));
                                }
                            });
                        }
                    }
                }).show(this);
            }
        } else if (tag != null && v.getId() == R.id.text_view_title){
            // A tap on the number text only gets here for unapproved phones, because
            // onBindViewHolder leaves approved rows unclickable; it offers to send a new SMS code.
            final int position = (int) tag;
            final AuthPhone authPhone = ARSStorage.getInstance().getUser().authPhones.get(position);
            if (authPhone != null) {
                new YesNoDialog().descr(getString(R.string.sms_code_confirm)).listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int buttonId, boolean positonButton) {
                        if (positonButton) {
                            getMainController().showActivityProgress();
                            new RequestSmsCodeCommand(authPhone.number).execute(new ASyncServerResponseHandler<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // Passes false to SmsCodeFragment.createBundle, where
                                    // PhoneFragment passes true after adding a new number.
                                    getMainController().hideActivityProgress();
                                    // 91: SMS code screen
                                    getMainController().showScreen(91, SmsCodeFragment.createBundle(authPhone.number, false));
                                }

                                @Override
                                public void onFailure(Throwable t, int code) {
                                    getMainController().hideActivityProgress();
                                    getMainController().showError(null, Tools.getCommonErrorString(code));
                                }
                            });
                        }
                    }
                }).show(this);
            }
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.phones);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phones;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    /**
     * Holds the number text and the delete icon of one list_item_phone row.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle = null;
        private ImageView imgDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.text_view_title);
            imgDelete = (ImageView) itemView.findViewById(R.id.img_delete);
        }
    }

    protected class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = CommonsTools.inflate(R.layout.list_item_phone, null);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Looked up in the stored user's authPhones by adapter position, the same list that
            // getItemCount counts.
            AuthPhone authPhone = ARSStorage.getInstance().getUser().authPhones.get(position);
            if (holder.imgDelete != null) {
                // With only one phone the delete icon is hidden, so the last remaining phone can't
                // be removed from this screen.
                if (ARSStorage.getInstance().getUser().authPhones.size() == 1) {
                    holder.imgDelete.setVisibility(View.GONE);
                } else {
                    holder.imgDelete.setVisibility(View.VISIBLE);
                }
                // The tag is reset on every bind because holders are reused for other positions.
                holder.imgDelete.setTag(R.id.position, position);
                holder.imgDelete.setOnClickListener(PhonesFragment.this);
            }
            holder.tvTitle.setText(Tools.getFormattedPhoneNumber(authPhone.number));
            holder.tvTitle.setTag(R.id.position, position);
            holder.tvTitle.setOnClickListener(PhonesFragment.this);
            // setOnClickListener makes the view clickable, so setClickable has to come after it
            // for approved numbers to ignore taps. Unapproved numbers show in the alarm color and
            // stay clickable.
            if (authPhone.approved) {
                holder.tvTitle.setTextColor(Tools.getColor(R.color.font_base));
                holder.tvTitle.setClickable(false);
            } else {
                holder.tvTitle.setTextColor(Tools.getColor(R.color.alarm));
                holder.tvTitle.setClickable(true);
            }
        }

        @Override
        public int getItemCount() {
            // Read from storage on each call, so replacing the stored user changes the count
            // without touching the adapter.
            return ARSStorage.getInstance().getUser().authPhones.size();
        }
    }


}
