/*
 * Shows a filterable contact list for sending invites, in one of two modes chosen by the
 * constructor's mode value. With mode 1, each row has its own invite button that opens a prefilled
 * share link for that row's phone number. With mode 0, rows can be checked, and the hosting
 * screen's select-all and send buttons act on the chosen phone numbers. The context must be an
 * InviteActivity, because the code casts it to reach its preferences, data provider, user name and
 * buttons. searchList holds the full list and mList holds what is shown; the filter swaps mList
 * and rebinds.
 */
package com.lorrino.incities.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.lorrino.incities.R;
import com.lorrino.incities.model.InviteModel;
import com.lorrino.incities.ui.activity.InviteActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.MyViewHolder> implements Filterable {

    /**
     * Full, unfiltered list; the filter always searches this one, and an empty query makes it the
     * shown list again.
     */
    private List<InviteModel> searchList;
    /**
     * Rows currently shown. It starts as the same list object as searchList and is replaced by
     * filter results, so bind positions index this list, not the full one.
     */
    private List<InviteModel> mList;
    /**
     * Sender name put into the invite text; when it is null the text is built without a name.
     */
    private String usrName;

    /**
     * Phone numbers chosen in mode 0; the send button passes this list to the data provider. A
     * deselect removes one matching entry.
     */
    private List<String> mSelectedList = new ArrayList<>();
    /**
     * Toggle state of the select-all button; it flips on each press and decides whether the press
     * selects or clears.
     */
    private boolean isAllSelected = false;
    private Context aContext;
    /**
     * Mode value: 1 gives per-row invite buttons, 0 gives checkbox selection. Any other value sets
     * neither button's visibility and attaches no handlers. The bind method's parameter hides this
     * field, so the bind code reads it as this.position.
     */
    private int position;

    public InviteAdapter(Context applicationContext, ArrayList<InviteModel> mainList, String usr_name, int pos) {
        this.aContext = applicationContext;
        this.searchList = mainList;
        this.mList = searchList;
        this.usrName = usr_name;
        this.position = pos;

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invites_layout, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Resets a row to the unselected look before the view is reused, so it does not carry an
     * earlier row's highlight or check mark; onBindViewHolder then applies the bound model's own
     * state.
     */
    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);

        holder.fullLayout.setBackgroundColor(holder.fullLayout.getContext().getResources().getColor(R.color.colorPrimary));
        holder.btnCheck.setChecked(false);

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final InviteModel model = mList.get(position);


        holder.userName.setText(model.getUserName());
        holder.phoneNumber.setText(model.getPhoneNumber());

        if (this.position == 1){
            holder.btnInvite.setVisibility(View.VISIBLE);
            holder.btnCheck.setVisibility(View.GONE);

            holder.btnInvite.setOnClickListener(view -> {
                try {

                    Intent smsIntent = new Intent();
                    smsIntent.setAction(Intent.ACTION_VIEW);
                    // Builds a share link from the phone number and URL-encoded text. The four
                    // branches differ in two ways: the sender name is included only when usrName
                    // is non-null, and the closing link is the stored invite_url preference when
                    // present, otherwise the bitly string resource. For example, with usrName set
                    // and no stored invite_url, the text is invite_message, a space, the name, a
                    // space, invite_message1, then the bitly string.
                    smsIntent.setData(Uri.parse(usrName != null ? ((InviteActivity) aContext).mPrefs.getString("invite_url", null) != null ? "https://api.whatsapp.com/send?phone=" + model.getPhoneNumber() + "&text=" + Uri.encode(aContext.getString(R.string.invite_message) +
                                            " " + usrName + " " + aContext.getString(R.string.invite_message1) + ((InviteActivity) aContext).mPrefs.getString("invite_url", aContext.getString(R.string.bitly)))
                                    :
                                    "https://api.whatsapp.com/send?phone=" + model.getPhoneNumber() + "&text=" + Uri.encode(aContext.getString(R.string.invite_message) +
                                            " " + usrName + " " + aContext.getString(R.string.invite_message1) + aContext.getString(R.string.bitly))
                            : ((InviteActivity) aContext).mPrefs.getString("invite_url", null) != null ? "https://api.whatsapp.com/send?phone=" + model.getPhoneNumber() + "&text=" + Uri.encode(aContext.getString(R.string.invite_message) +
                                    " " + aContext.getString(R.string.invite_message1) + ((InviteActivity) aContext).mPrefs.getString("invite_url", aContext.getString(R.string.bitly)))
                            :
                            "https://api.whatsapp.com/send?phone=" + model.getPhoneNumber() + "&text=" + Uri.encode(aContext.getString(R.string.invite_message) +
                                    " " + aContext.getString(R.string.invite_message1) + aContext.getString(R.string.bitly))));

                    // Throws ActivityNotFoundException when no app can open the link; the catch
                    // below then shows a short message instead of the app failing.
                    aContext.startActivity(smsIntent);

                    // The analytics event is logged only after startActivity returns without
                    // throwing.
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("InviteSendTo", model.getPhoneNumber());
                    FlurryAgent.logEvent("InviteSendTo", articleParams);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showToast(aContext.getString(R.string.whatsapp_not_installed));
                }
            });
        } else if (this.position == 0){
            holder.btnInvite.setVisibility(View.GONE);
            holder.btnCheck.setVisibility(View.VISIBLE);

            // These buttons belong to the hosting activity, not to the row, so every mode-0 bind
            // replaces their click listeners and the last bind's listeners stay. The listeners use
            // no row data, so every bind installs the same behaviour.
            Button btnSelectAll = ((InviteActivity) aContext).findViewById(R.id.btnSelectAll);
            Button btnSend = ((InviteActivity) aContext).findViewById(R.id.btnSend);

            if (aContext != null){
                btnSelectAll.setOnClickListener(v -> {
                    // Clearing removes each shown row's number and unmarks it; selecting adds only
                    // numbers not yet present, so repeated presses add no duplicates. Both loops
                    // walk mList, so with a filter active only the visible rows change.
                    if (isAllSelected) {
                        btnSelectAll.setText(aContext.getString(R.string.invitebtnselectAll));
                        isAllSelected = false;
                        for (int i = 0; i < mList.size(); i++) {
                            InviteModel model1 = mList.get(i);
                            mSelectedList.remove(model1.getPhoneNumber());
                            model1.setSelected(false);
                        }
                        // Rebinds all rows so checkboxes and backgrounds match the new model
                        // flags.
                        notifyDataSetChanged();
                    } else {
                        btnSelectAll.setText(aContext.getString(R.string.invitebtndeselectAll));
                        isAllSelected = true;
                        for (int i = 0; i < mList.size(); i++) {

                            InviteModel model1 = mList.get(i);
                            if (!mSelectedList.contains(model1.getPhoneNumber())) {
                                mSelectedList.add(model1.getPhoneNumber());
                                model1.setSelected(true);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });

                btnSend.setOnClickListener(v -> {
                    // An empty selection shows a toast instead of sending.
                    if (mSelectedList.size() != 0) {
                        // Sending goes through the activity's data provider, with the activity's
                        // preferences, its own user name field and the selected numbers. The event
                        // below records how many numbers were sent.
                        Log.d("INUNIAPP", "InviteClicked");
                        ((InviteActivity) aContext).dataProvider.sendInvite(aContext, ((InviteActivity) aContext).mPrefs, mSelectedList, ((InviteActivity) aContext).usrName);


                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("InvitationSent", "Sent to " + mSelectedList.size());
                        FlurryAgent.logEvent("InvitationSent", articleParams);

                    } else {
                        Toast.makeText(aContext, aContext.getString(R.string.no_contact_selected), Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Restores the check state and background from the model, because the holder may have
            // shown another row before.
            if (model.getIsSlected()) {
                holder.btnCheck.setChecked(true);
                holder.fullLayout.setBackgroundColor(holder.fullLayout.getContext().getResources().getColor(R.color.editprofileBackground));

            } else {
                holder.btnCheck.setChecked(false);
                holder.fullLayout.setBackgroundColor(holder.fullLayout.getContext().getResources().getColor(R.color.colorPrimary));
            }

            // Tapping the row toggles four things together: the model flag, the checkbox, the
            // background and the number's place in mSelectedList. The model is captured at bind
            // time, so a tap acts on the row that was bound; a later filter or rebind installs a
            // new listener.
            holder.fullLayout.setOnClickListener(v -> {
                if (model.getIsSlected()) {
                    holder.btnCheck.setChecked(false);
                    holder.fullLayout.setBackgroundColor(holder.fullLayout.getContext().getResources().getColor(R.color.colorPrimary));
                    model.setSelected(false);
                    mSelectedList.remove(model.getPhoneNumber());

                } else {
                    holder.btnCheck.setChecked(true);
                    holder.fullLayout.setBackgroundColor(holder.fullLayout.getContext().getResources().getColor(R.color.editprofileBackground));
                    model.setSelected(true);
                    mSelectedList.add(model.getPhoneNumber());

                }
            });

            // The checkbox changes its own checked state, so this handler only brings the
            // background, the model flag and mSelectedList in line with it.
            holder.btnCheck.setOnClickListener(v -> {

                if (model.getIsSlected()) {
                    holder.fullLayout.setBackgroundColor(holder.fullLayout.getContext().getResources().getColor(R.color.colorPrimary));
                    model.setSelected(false);
                    mSelectedList.remove(model.getPhoneNumber());
                } else {
                    holder.fullLayout.setBackgroundColor(holder.fullLayout.getContext().getResources().getColor(R.color.editprofileBackground));

                    mSelectedList.add(model.getPhoneNumber());
                    model.setSelected(true);
                }
            });
        }

        }

    @Override
    public Filter getFilter() {
        // By the Filter contract, performFiltering runs off the main thread, and publishResults
        // then runs on the main thread and swaps mList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<InviteModel> resultList;
                // An empty query returns searchList itself rather than a copy, so mList again
                // shares the full list.
                if (charString.isEmpty()) {
                    resultList = searchList;
                } else {
                    List<InviteModel> filteredList = new ArrayList<>();
                    for (InviteModel row : searchList) {

                        // Matches without regard to case on the user name containing the query
                        // anywhere; for example, the query "AN" keeps any name containing "an".
                        if (row.getUserName().toLowerCase().contains(charString.toLowerCase()) || row.getUserName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mList = (ArrayList<InviteModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Skips the toast once the activity is finishing, so no message is posted for a screen that is
     * closing.
     */
    private void showToast(String msg) {
        if (!((InviteActivity) aContext).isFinishing()) {
            Toast.makeText(aContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // Counts mList, so the list length follows the active filter.
        return mList.size();
    }

    /**
     * Looks up each row's views once, so binding only sets values on them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View fullLayout;
        TextView userName;
        TextView phoneNumber;
        CheckBox btnCheck;
        Button btnInvite;

        MyViewHolder(View view) {
            super(view);

            btnCheck = view.findViewById(R.id.btnCheck);
            fullLayout = view.findViewById(R.id.fullLayout);

            userName = view.findViewById(R.id.userName);
            phoneNumber = view.findViewById(R.id.phoneNumber);
            btnInvite = view.findViewById(R.id.btnInvite);
        }
    }

}
