/*
 * Shows the signed-in user's profile: name, photo, status, verified badge, post/follower/following
 * counts and a two-tab pager. Profile fields come from the realtime database node users/<phone
 * number>. One ValueEventListener, built in onCreate, redraws the header whenever that node
 * changes, and onStart and onStop attach and detach it. The fragment passes itself to DataProvider
 * requests; setCounts, setUserName, onNetworkSuccess and onNetworkError are its public entry
 * points. The host activity is cast to MainActivity to read its prefs, editor and user fields.
 */
package com.lorrino.incities.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.adapters.ProfileTVP;
import com.lorrino.incities.others.IntConverter;
import com.lorrino.incities.ui.activity.FollowFollowing;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.ProfileSettings;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Bound views exist only between onCreateView and onDestroyView, so several callbacks check a view
 * for null before touching it.
 */
public class ProfileNav extends Fragment {
    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView unbinds it, which sets every
     * bound view field to null.
     */
    private Unbinder unbinder;
    @BindView(R.id.userId)
    TextView userId;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.ivUserProfilePhoto)
    SimpleDraweeView ivUserProfilePhoto;
    @BindView(R.id.tlUserProfileTabs)
    TabLayout tlUserProfileTabs;
    @BindView(R.id.tbnEditProfile)
    Button tbnEditProfile;
    @BindView(R.id.vUserProfileRoot)
    View vUserProfileRoot;
    @BindView(R.id.vUserName)
    TextView vUserName;

    @BindView(R.id.followersCount)
    TextView followersCount;
    @BindView(R.id.followingCount)
    TextView followingCount;
    @BindView(R.id.postCount)
    TextView postCount;
    @BindView(R.id.error_message_notify)
    RelativeLayout error_message_notify;
    @BindView(R.id.refresh)
    Button brefresh;


    /**
     * Re-read from FirebaseAuth in onCreate and onStart, and set to null when the profile node
     * turns out to be missing.
     */
    private FirebaseUser user;
    /**
     * Points at users/<phone number>. It is null when there is no user or phone number, and onStop
     * also sets it to null.
     */
    private DatabaseReference database;
    /**
     * Supplied through getPlayerView. It is paused on any tab event and in onPause.
     */
    public SimpleExoPlayer mExoPlayer;

    private DataProvider dataProvider = new DataProvider();

    @BindView(R.id.userStatus)
    TextView userStatus;

    @BindView(R.id.imageFrame)
    View imageFrame;

    @BindView(R.id.isUserVerified)
    View isUserVerified;

    @BindView(R.id.following)
    View following;

    @BindView(R.id.followers)
    View followers;

    @BindView(R.id.syncProfile)
    ImageView syncProfile;


    /**
     * Kept in a field so that the very instance added to the reference can later be removed from
     * it.
     */
    private ValueEventListener valueEventListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //get counts

        if (getActivity() != null) {
            // Counts are requested only when the activity's prefs exist, using the stored usrId as
            // the key.
            if (((MainActivity) getActivity()).prefs != null) {
                dataProvider.getProfileCounts(getActivity(), this
                        , ((MainActivity) getActivity()).prefs.getString("usrId",null)
                        ,((MainActivity) getActivity()).prefs) ;
            }

        }
        //get user info

        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getPhoneNumber()!= null){
                // keepSynced(true) keeps this node cached and synchronized locally even while no
                // listener is attached.
                database = FirebaseDatabase.getInstance().getReference().child("users").child(user.getPhoneNumber());
                database.keepSynced(true);
            }
        }

        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try{
                // An object node arrives as a Map and a missing node as null. A node of any other
                // shape makes this cast throw ClassCastException, which the catch below handles.
                Map profileInfoMap = (Map) dataSnapshot.getValue();

                // A null vUserName means the views were unbound, so the whole snapshot is ignored.
                if (vUserName != null) {
                    if (profileInfoMap != null) {
                        if (profileInfoMap.get("firstname") != null)
                            vUserName.setText((String)   profileInfoMap.get("firstname") + (profileInfoMap.get("lastname") != null ? " " + (String) profileInfoMap.get("lastname") : ""));
                        if (profileInfoMap.get("image") != null) {
                            setImageView(Uri.parse((String)   profileInfoMap.get("image")));
                        }
                        // Tabs are rebuilt on every update, and gender may be null.
                        setUpTabLayout((String)   profileInfoMap.get("gender"));



                        if (profileInfoMap.get("status") != null) {
                            // Only the exact default text (defaultstatus, a space, cityName) is
                            // drawn with the heart icon; any other status is shown as plain text.
                            if (((String)   profileInfoMap.get("status")).equals(getString(R.string.defaultstatus) + " " + getString(R.string.cityName))) {
                                setDefaultStatus((String)   profileInfoMap.get("status"));
                            } else {
                                userStatus.setText((CharSequence)   profileInfoMap.get("status"));
                            }
                        } else {
                            // When there is no status, the default is written to the node and
                            // shown at once. The write changes the node, so this listener runs
                            // again and then finds a status.
                            Map<String, Object> taskMap = new HashMap<String, Object>();
                            taskMap.put("status", getString(R.string.defaultstatus) + " " + getString(R.string.cityName));

                            if (database != null ) {
                                database.updateChildren(taskMap);
                            }
                            setDefaultStatus(getString(R.string.defaultstatus) + " " + getString(R.string.cityName));
                        }

                        if (profileInfoMap.get("username")!= null) {
                            userId.setText("@"+(String)profileInfoMap.get("username"));
                        } else {
                            // When there is no username, DataProvider is asked for it and given
                            // this fragment. setUserName displays a name and stores it in the
                            // node.
                            dataProvider.getUserName(getActivity(),((MainActivity) getActivity()).prefs.getString("usrId",null),((MainActivity) getActivity()).prefs,ProfileNav.this);
                        }

                        // Calling equals on the literal handles a missing or non-string isVerified
                        // without throwing.
                        if ("verified".equals((profileInfoMap.get("isVerified")))) {
                            isUserVerified.setVisibility(View.VISIBLE);
                        } else {
                            isUserVerified.setVisibility(View.GONE);
                        }

                    } else {

                        // A null map means the user's node does not exist. The user is signed out,
                        // the stored usrId is cleared, and both the activity's and this fragment's
                        // user references are dropped.
                        Toast.makeText(getActivity(), getString(R.string.loginFailed), Toast.LENGTH_LONG).show();
                        FirebaseAuth.getInstance().signOut();
                        if(getActivity()!=null)
                        {
                            ((MainActivity) getActivity()).editor.putString("usrId", null);
                            ((MainActivity) getActivity()).editor.apply();
                            ((MainActivity)getActivity()).user = null;
                            user = null;
                        }
                    }
                }
                }catch (ClassCastException e)
                {
                    // Profile data has an unexpected shape: restore usrId from preferences or fetch it again
                    SharedPreferences preferences =  GlobalUtils.getPreference(getActivity());

                    // When a usrId is stored, it is written back into the node. Otherwise
                    // DataProvider is asked for the id, keyed by the phone number.
                    if(preferences.getString("usrId",null)!= null)
                    {
                        // This local map hides the FirebaseUser field only inside this block; the
                        // else branch below reads the field.
                        Map<String, Object> user = new HashMap<String, Object>();
                        user.put("usrId", preferences.getString("usrId",null));

                        database.updateChildren(user);

                    }else{
                        if(user != null)
                        {
                            if(user.getPhoneNumber() != null)
                            {
                                dataProvider.getUuid(getActivity(),user.getPhoneNumber(), ((MainActivity) getActivity()).editor,database, ( (MainActivity) getActivity() ).prefs);
                            }
                        }


                    }

                }

            }

            // Read errors are ignored, and the UI keeps whatever it last showed.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

        };

        // The first attach happens here. onStart detaches it and attaches again, and onStop detaches.
        if (database != null) {
            database.addValueEventListener(valueEventListener);
        }
    }

    /**
     * Replaces characters at indexes 2 to 5 with the orange heart. In a ten-character status,
     * characters 2, 3, 4 and 5 are drawn as one icon. The string needs at least six characters, or
     * setSpan throws.
     */
    private void setDefaultStatus(String userStatusString) {
        if (getActivity() != null) {
            SpannableString ss = new SpannableString(userStatusString);
            Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.ic_heart_orange);
            if (d != null) {
                // A drawable draws nothing until it has bounds, so it is sized to its intrinsic
                // width and height.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            ss.setSpan(span, 2, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (userStatus != null) {
                userStatus.setText(ss);
            }
        }
    }

    /**
     * Shows "@" plus the name, and stores it under username so later snapshots take the display
     * branch instead of asking again.
     */
    public void setUserName(String username) {
        if (userId != null) {
            userId.setText("@" + username);
        }
        Map<String, Object> taskMap = new HashMap<String, Object>();
        taskMap.put("username", username);

        if (database != null ) {
            database.updateChildren(taskMap);
        }

    }

    /**
     * Hides the network error banner; the call does nothing once views are unbound.
     */
    public void onNetworkSuccess() {
        if (error_message_notify != null) {
            error_message_notify.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the banner that holds the refresh button.
     */
    public void onNetworkError() {
        if(error_message_notify != null)
        {
            error_message_notify.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_nav, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Refresh repeats the counts request from onCreate. It reads prefs without a null check.
        brefresh.setOnClickListener(view -> {
            if (getActivity() != null) {
                dataProvider.getProfileCounts(getActivity(), ProfileNav.this
                        , ((MainActivity) getActivity()).prefs.getString("usrId",null)
                        ,((MainActivity) getActivity()).prefs);
            }
        });

        // Spins the sync icon and asks DataProvider to reload the full user details for the
        // current phone number. The request is skipped when there is no user.
        syncProfile.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
            syncProfile.startAnimation(animation);
            if (getActivity() != null && user != null) {
                dataProvider.getUserDetails(getActivity(),  ((MainActivity) getActivity()).prefs, user.getPhoneNumber(), database, ((MainActivity) getActivity()).editor);
            }
        });

        // Tapping the photo frame opens the same settings screen as the edit button, but logs no
        // event.
        imageFrame.setOnClickListener(view -> startActivity(new Intent(getActivity(), ProfileSettings.class)));

        tbnEditProfile.setOnClickListener(view -> {
            Map<String, String> params = new HashMap<>();
            params.put("ProfileNav", "EditProfileClicked");
            // Records an analytics event before opening the settings screen.
            FlurryAgent.logEvent("EditProfileClicked", params);

            startActivity(new Intent(getActivity(), ProfileSettings.class));
        });

        // The tab titles come from the profile_tabs string array.
        ProfileTVP adapter = new ProfileTVP(getChildFragmentManager(), Arrays.asList(getResources().getStringArray(R.array.profile_tabs)));
        viewPager.setAdapter(adapter);
        // Keeps one page alive on each side of the current page. With two pages, both stay alive.
        viewPager.setOffscreenPageLimit(1);
        // Subclassing TabLayoutOnPageChangeListener makes swipes move the tab indicator. The
        // overrides only call super.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlUserProfileTabs) {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
        // Selecting a tab moves the pager with smooth scrolling. Every tab event pauses the video
        // player.
        tlUserProfileTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
                if (mExoPlayer != null) {
                    mExoPlayer.setPlayWhenReady(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (mExoPlayer != null) {
                    mExoPlayer.setPlayWhenReady(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (mExoPlayer != null) {
                    mExoPlayer.setPlayWhenReady(false);
                }
            }
        });

        // Opens FollowFollowing for the stored usrId. The extra key ("following" here, "followers"
        // below) tells it which list to show.
        following.setOnClickListener(view -> {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), FollowFollowing.class);
                intent.putExtra("pageId", ((MainActivity) getActivity()).prefs.getString("usrId", null));
                intent.putExtra("following", "following");
                intent.putExtra("source", "user");
                startActivity(intent);
                getActivity().overridePendingTransition(R.animator.item_animation_from_bottom, R.animator.nothing);
            }

        });


        followers.setOnClickListener(view -> {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), FollowFollowing.class);
                intent.putExtra("pageId", ((MainActivity) getActivity()).prefs.getString("usrId", null));
                intent.putExtra("followers", "followers");
                intent.putExtra("source", "user");
                startActivity(intent);
                getActivity().overridePendingTransition(R.animator.item_animation_from_bottom, R.animator.nothing);
            }
        });


        return v;
    }

    /**
     * Removes both tabs and adds them again with custom views. The tab matching the pager's
     * current page is added as selected, so a refresh does not jump pages: if page 1 is showing,
     * the second tab is the selected one.
     */
    private void setUpTabLayout(String gender) {
        if (tlUserProfileTabs != null) {
            int currentPage = viewPager.getCurrentItem();
            tlUserProfileTabs.removeAllTabs();
            View view = getLayoutInflater().inflate(R.layout.layout_custom_tabs, null);
            tlUserProfileTabs.addTab(tlUserProfileTabs.newTab().setCustomView(view), currentPage == 0);
            ImageView tabImg1 = (ImageView) view.findViewById(R.id.tabImg1);
            if (gender != null) {
                // Only the male and female strings set an icon; any other value keeps the layout's
                // default image.
                if (gender.equals(getString(R.string.male))) {
                    tabImg1.setImageResource(R.drawable.chess_king);
                } else if (gender.equals(getString(R.string.female))) {
                    tabImg1.setImageResource(R.drawable.ic_queen);
                }
            }
            View view2 = getLayoutInflater().inflate(R.layout.layout_custom_profile_like, null);
            tlUserProfileTabs.addTab(tlUserProfileTabs.newTab().setCustomView(view2), currentPage == 1);
        }
    }

    /**
     * The follow argument fills followersCount and followings fills followingCount. Each number is
     * formatted by IntConverter.convertLikes.
     */
    public void setCounts(int posts, int follow, int followings) {
        if (postCount != null) {
            postCount.setText(new IntConverter().convertLikes(posts));
        }
        if (followingCount != null) {
            followingCount.setText(new IntConverter().convertLikes(followings));
        }
        if (followersCount != null) {
            followersCount.setText(new IntConverter().convertLikes(follow));
        }

    }

    /**
     * The photo is loaded by Fresco's SimpleDraweeView from the URI stored in the node.
     */
    private void setImageView(Uri parse) {
        ivUserProfilePhoto.setImageURI(parse);
    }

    /**
     * Despite its name, this stores the player so tab changes and onPause can pause it.
     */
    public void getPlayerView(SimpleExoPlayer mExoPlayer) {
        this.mExoPlayer = mExoPlayer;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the fragment leaves the foreground.
        if (mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call, every bound view field is null, and listener callbacks skip their UI
        // work.
        unbinder.unbind();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (database != null) {
            // Detaching here stops updates while the fragment is stopped. Setting the reference to
            // null lets onStart build a fresh one for whichever user is signed in.
            database.removeEventListener(valueEventListener);
            database = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (database != null) {
            // Detaches the listener that onCreate attached, so only one registration stays.
            database.removeEventListener(valueEventListener);
        }
        // The user is read again because sign-in may have changed while the fragment was stopped.
        // With no user or no phone number, no listener is attached.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getPhoneNumber() != null) {
                database = FirebaseDatabase.getInstance().getReference().child("users").child(user.getPhoneNumber());
                database.addValueEventListener(valueEventListener);
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are not forwarded.
        if (data != null) {
            try {
                // Forward the result to the page currently shown in the view pager
                Fragment myFragment2 = getChildFragmentManager().
                        findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());

                // If no child fragment has that tag, the NullPointerException is caught below and
                // the result is dropped.
                myFragment2.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

}
