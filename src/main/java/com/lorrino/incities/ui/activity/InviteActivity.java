package com.lorrino.incities.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.InviteTabViewPager;
import com.lorrino.incities.ui.fragment.InviteFragment;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Invites phone contacts (MainActivity opens it once READ_CONTACTS is granted, with the user's
 * name in "usrName"). Tab 0 sends SMS invitations to the ticked contacts through the server, tab 1
 * opens WhatsApp per contact; the list, buttons and sending live in InviteFragment and
 * InviteAdapter, which reach back here for prefs, the data provider, the name and the buttons.
 */
public class InviteActivity extends AppCompatActivity {

    public SharedPreferences mPrefs;
    public DataProvider dataProvider;
    /**
     * Sender name for the messages, or null when the user has none.
     */
    public String usrName;
    /**
     * The select-all / send bar; only the SMS tab uses it.
     */
    public View buttonView;
    private View progressBar;
    /**
     * Every tab's fragment registers here so the search box can filter each list.
     */
    private final List<InviteFragment> fragments = new ArrayList<>();
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        mPrefs = GlobalUtils.getPreference(this);
        dataProvider = new DataProvider();

        usrName = getIntent().getStringExtra("usrName");
        // The drawer header shows the app name (signed out) or noname (no profile name) when
        // there is no real name; neither should be sent as the inviter's name.
        if (getString(R.string.app_name).equals(usrName) || getString(R.string.noname).equals(usrName)) {
            usrName = null;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.invite_people));
        toolbar.setNavigationIcon(R.drawable.back_arrow_normal);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        buttonView = findViewById(R.id.buttonView);
        progressBar = findViewById(R.id.inviteProgress);

        // The tab index is the fragment's mode: 0 SMS multi-select, 1 WhatsApp.
        ViewPager viewPager = findViewById(R.id.invitePager);
        TabLayout tabLayout = findViewById(R.id.inviteTabs);
        viewPager.setAdapter(new InviteTabViewPager(getSupportFragmentManager(),
                Arrays.asList(getString(R.string.invite_tab_sms), getString(R.string.invite_tab_whatsapp))));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                buttonView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });

        EditText search = findViewById(R.id.inviteSearch);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString();
                filter();
            }
        });
    }

    /**
     * Called by each InviteFragment as its view is created.
     */
    public void initFragment(InviteFragment fragment) {
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }

    private void filter() {
        for (InviteFragment fragment : fragments) {
            if (fragment.inviteAdapter != null) {
                fragment.inviteAdapter.getFilter().filter(query);
            }
        }
    }

    public void progressBarVisible() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void progressBarInvisible() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // A list that loads while a search is typed starts filtered too.
        if (!query.isEmpty()) {
            filter();
        }
    }
}
