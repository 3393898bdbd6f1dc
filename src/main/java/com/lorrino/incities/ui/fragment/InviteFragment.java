/*
 * Loads the device's phone contacts, normalizes and de-duplicates their numbers, and shows them in
 * a list through InviteAdapter. The host InviteActivity must set the mode with selectedPosition
 * before the view is created. onCreateView registers the fragment with the activity, shows its
 * progress bar and runs setUpSMSInvites. That method queries the contacts provider, builds the
 * list and hides the progress bar again.
 */
package com.lorrino.incities.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorrino.incities.R;
import com.lorrino.incities.adapters.InviteAdapter;
import com.lorrino.incities.model.InviteModel;
import com.lorrino.incities.ui.activity.InviteActivity;

import java.util.ArrayList;

/**
 * Lists phone contacts for SMS (position 0) or WhatsApp (position 1) invites.
 */
public class InviteFragment extends Fragment{

    private Unbinder unbinder;
    /**
     * Invite mode passed to InviteAdapter; only mode 0 reveals the activity's button view.
     */
    private int position;

    /**
     * Public so the hosting activity can reach the adapter; it stays null until the contacts have
     * loaded.
     */
    public InviteAdapter inviteAdapter ;
   @BindView(R.id.followRv)
    RecyclerView followRv;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_invite, container, false);
        unbinder = ButterKnife.bind(this, view);

        if(getActivity() != null){
            ((InviteActivity)getActivity()).initFragment(this);
            ((InviteActivity)getActivity()).progressBarVisible();
            if (position == 0) {
                ((InviteActivity) getActivity()).buttonView.setVisibility(View.VISIBLE);
            }
            InviteFragment fragment=this;
            // runOnUiThread runs the loader at once when called on the UI thread, as here, so the
            // list is built before onCreateView returns.
            getActivity().runOnUiThread(fragment::setUpSMSInvites);
        }
        return view;
    }

    public void selectedPosition(int position) {
        this.position = position;
    }

    private void setUpSMSInvites() {
        if(getActivity() != null){
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> numbers = new ArrayList<>();

            // Contacts are read sorted by display name in ascending order, so when two entries
            // share a number the alphabetically first name is kept.
            Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null,
                               null,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            if(phones != null) {
                while (phones.moveToNext()) {
                    // Spaces and hyphens are stripped before each check; numbers with fewer than
                    // 10 characters after stripping are skipped.
                    if ((phones.getString(phones.getColumnIndex(ContactsContract.
                            CommonDataKinds.Phone.NUMBER)).replaceAll("[ -]", "").length()) >= 10) {
                                if (!phones.getString(phones.getColumnIndex(ContactsContract.
                                        CommonDataKinds.Phone.NUMBER)).replaceAll("[ -]", "").startsWith("0")) {
                                        // A number of exactly 10 characters that does not start
                                        // with 0 gets +91 prepended, so "98765 43210" becomes
                                        // "+919876543210"; a longer one is kept as stripped, so
                                        // "+91 98765-43210" becomes "+919876543210".
                                        if (phones.getString(phones.getColumnIndex(ContactsContract.
                                                CommonDataKinds.Phone.NUMBER)).replaceAll("[ -]", "").length() == 10) {
                                            String phoneNumber = "+91" + phones.getString(phones.getColumnIndex(ContactsContract.
                                                    CommonDataKinds.Phone.NUMBER)).replaceAll("[ -]", "");
                                            // names and numbers are parallel lists; a name is
                                            // added only together with its number, so their
                                            // indexes stay aligned.
                                            if (!numbers.contains(phoneNumber)) {
                                                names.add(phones.getString(phones.getColumnIndex(ContactsContract.
                                                        CommonDataKinds.Phone.DISPLAY_NAME)));
                                                numbers.add(phoneNumber);
                                            }
                                        }else {
                                            if (!numbers.contains(phones.getString(phones.getColumnIndex(ContactsContract.
                                                    CommonDataKinds.Phone.NUMBER)).replaceAll("[ -]", ""))) {
                                                names.add(phones.getString(phones.getColumnIndex(ContactsContract.
                                                        CommonDataKinds.Phone.DISPLAY_NAME)));
                                                numbers.add(phones.getString(phones.getColumnIndex(ContactsContract.
                                                        CommonDataKinds.Phone.NUMBER)).replaceAll("[ -]", ""));
                                            }
                                        }
                                } else {
                                            // A leading 0 is dropped before prefixing, so
                                            // "09876543210" also becomes "+919876543210" and is
                                            // skipped as a duplicate of the examples above.
                                            String phoneNumber = "+91" + phones.getString(phones.getColumnIndex(ContactsContract.
                                                    CommonDataKinds.Phone.NUMBER)).replaceAll("[ -]", "").substring(1);
                                            if (!numbers.contains(phoneNumber)) {
                                                names.add(phones.getString(phones.getColumnIndex(ContactsContract.
                                                        CommonDataKinds.Phone.DISPLAY_NAME)));
                                                numbers.add(phoneNumber);
                                            }
                                }
                    }
                }
                // The cursor is closed before the list is built; if the query returned null,
                // nothing below runs and the progress bar stays visible.
                phones.close();
                ArrayList<InviteModel> contactList = new ArrayList<>();
                InviteModel inviteModel;
                // Every contact starts unselected.
                for (int index = 0; index < numbers.size(); index++) {
                    inviteModel = new InviteModel();
                    inviteModel.setUserName(names.get(index));
                    inviteModel.setPhoneNumber(numbers.get(index));
                    inviteModel.setSelected(false);
                    contactList.add(inviteModel);
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                followRv.setLayoutManager(linearLayoutManager);
                // The adapter receives the activity's usrName and the invite mode, which is fixed
                // by this point.
                inviteAdapter = new InviteAdapter(getActivity(), contactList,((InviteActivity) getActivity()).usrName,position);
                followRv.setAdapter(inviteAdapter);
                ((InviteActivity) getActivity()).progressBarInvisible();
                followRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
