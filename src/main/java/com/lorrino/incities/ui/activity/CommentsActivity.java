/*
 * Shows the comments of one post, identified by the "postId" intent extra, and lets the signed-in
 * user add new ones. onCreate binds the views, styles the action bar, wires the send button,
 * builds the list and requests the first page from DataProvider. Later pages are requested by a
 * scroll listener using the nextToken stored by onLoadComments and onLoadMore. A Firebase listener
 * on the user's node keeps usrInfo filled, and sending does nothing until it is set. The screen
 * scales open from a point passed by the caller; on back it slides away and returns the number of
 * comments added with result code 301.
 */
package com.lorrino.incities.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flurry.android.FlurryAgent;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.Pagination.PageSroll;
import com.lorrino.incities.R;
import com.lorrino.incities.Utils;
import com.lorrino.incities.adapters.CommentsAdapter;
import com.lorrino.incities.model.CommentsData;
import com.lorrino.incities.ui.utils.common.GlobalUtils;
import com.lorrino.incities.ui.view.SendCommentButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class CommentsActivity extends BaseActivity implements SendCommentButton.OnSendClickListener {
    /**
     * Y coordinate from the "arg_drawing_start_location" extra (0 if absent), used as the pivot
     * for the opening scale animation.
     */
    private int drawingStartLocation;
    @BindView(R.id.contentRoot)
    public LinearLayout contentRoot;
    @BindView(R.id.commentRv)
    RecyclerView commentRv;
    @BindView(R.id.addComment)
    LinearLayout addComment;
    @BindView(R.id.editComment)
    EditText editComment;
    private Unbinder unbinder;
    @BindView(R.id.btnSendComment)
    SendCommentButton btnSendComment;
    private CommentsAdapter commentsAdapter;
    /**
     * Counts comments sent from this screen; returned as the "counter" extra when the activity
     * closes.
     */
    public int commentCounter = 0;
    @BindView(R.id.progressBar)
    View myProgressBar;
    @BindView(R.id.noCommentMsg)
    View noCommentMsg;

    private FirebaseUser user;
    private DatabaseReference userRef;
    private ValueEventListener valueEventListener;
    public SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Profile fields of the signed-in user read from the Firebase "users" node; stays null until
     * the first successful read, and while null the send handler does nothing.
     */
    private Map<String, String> usrInfo;
    public DataProvider dataProvider;
    /**
     * Paging token for the next request: null for the first page, then replaced by each loaded
     * page.
     */
    private String nextToken = null;
    /**
     * Set when a further page is requested and cleared only in onLoadComments or onLoadMore, so
     * isLoading stays true from request to reply.
     */
    private boolean Loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        unbinder = ButterKnife.bind(this);

        dataProvider = new DataProvider();
        editor = GlobalUtils.getPreferenceEditor(CommentsActivity.this);
        prefs = GlobalUtils.getPreference(CommentsActivity.this);

        TypefaceSpan typefaceSpan = new TypefaceSpan("sans-serif-light");
        SpannableString str = new SpannableString(getString(R.string.commentsTitle));
        str.setSpan(typefaceSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // requireNonNull fails fast if the theme provides no action bar, and the next two calls
        // rely on that check.
        Objects.requireNonNull(getSupportActionBar()).setTitle(str);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setupSendCommentButton();
        setupComments();

        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // The node key is the phone number, so requireNonNull throws for a user signed in
            // without one.
            userRef = FirebaseDatabase.getInstance().getReference()
                    .child("users")
                    .child(Objects.requireNonNull(user.getPhoneNumber()));
            userRef.keepSynced(true);

            valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // If the node value is not a map, ClassCastException is thrown and usrInfo
                    // keeps its previous value. The catch then writes the usrId saved in
                    // preferences into the node, or, when none is saved, hands the node to
                    // DataProvider.getUuid.
                    try {
                        usrInfo = (Map<String, String>) dataSnapshot.getValue();
                    } catch (ClassCastException e) {
                        // This local prefs reads the file named by R.string.prefs in private mode
                        // and shadows the field, which is why getUuid below is passed
                        // CommentsActivity.this.prefs explicitly.
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getString(R.string.prefs), 0);
                        if (prefs.getString("usrId", null) != null) {
                            Map<String, Object> usrId = new HashMap<>();
                            usrId.put("usrId", prefs.getString("usrId", null));
                            userRef.updateChildren(usrId);
                        } else if (user != null && user.getPhoneNumber() != null) {
                            dataProvider.getUuid(CommentsActivity.this, user.getPhoneNumber(), editor, userRef,
                                    CommentsActivity.this.prefs);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            userRef.addValueEventListener(valueEventListener);
        }


        drawingStartLocation = getIntent().getIntExtra("arg_drawing_start_location", 0);

        // Only on a fresh start, so the intro animation is not replayed after the activity is
        // recreated, for example after rotation.
        if (savedInstanceState == null) {
            contentRoot.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself so the animation starts once, and
                            // waiting for pre-draw means contentRoot has been laid out before it
                            // is scaled.
                            contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                            startIntroAnimation();
                            return true;
                        }
                    });
        }
    }

    private void setupComments() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        commentRv.setLayoutManager(llm);
        commentsAdapter = new CommentsAdapter(this);
        commentRv.setAdapter(commentsAdapter);
        commentRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        commentRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING. Once the user drags, item
                // animations are locked, and sending a comment unlocks them again.
                if (newState == 1)
                    commentsAdapter.setAnimationsLocked(true);
            }

        });
        // PageSroll calls loadMoreItems to fetch the next page with the stored token, and
        // isLoading reports the Loading flag.
        commentRv.addOnScrollListener(new PageSroll(llm) {
            @Override
            protected void loadMoreItems() {
                Loading = true;
                createList("More", nextToken);
            }

            @Override
            public boolean isLoading() {
                return Loading;
            }

            @Override
            protected void captureEvent() {

            }
        });
        // First request, sent while nextToken is still null.
        createList("First", nextToken);
    }

    /**
     * Takes the same "First" or "More" flag that createList sends. For "First" it hides the
     * spinner. In both cases it drops the loading footer and leaves the empty-comments message as
     * it is.
     */
    public void setRemoveLoadingAdapter(String flag) {
        if (flag.equals("First")) {
            progressBarInvisible();
        }
        if (commentsAdapter != null)
            commentsAdapter.removeLoadingFooter();
    }

    private void createList(String FirstOrMore, String nextToken) {
        // Hands the activity itself to DataProvider, together with the post id extra, the page
        // flag and the token.
        dataProvider.getPostCommets(CommentsActivity.this, getIntent().getStringExtra("postId"), FirstOrMore, nextToken, prefs);
    }

    /**
     * First-page handler: hides the empty message and the spinner, then adds the items. The footer
     * is removed before the items are added and added again afterwards, so each call pairs one
     * removal with one addition.
     */
    public void onLoadComments(List<CommentsData> items, String nextToken) {
        hideNoCommenstsMsg();
        progressBarInvisible();
        if (commentsAdapter != null) {
            commentsAdapter.removeLoadingFooter();
            Loading = false;
            commentsAdapter.addAll(items);
            commentsAdapter.addLoadingFooter();
        }
        // Stored after the adapter update; the next scroll-triggered request sends this token.
        this.nextToken = nextToken;
    }

    /**
     * Works like onLoadComments for later pages, but it stores the token first and leaves the
     * spinner and the empty message untouched.
     */
    public void onLoadMore(List<CommentsData> items, String nextToken) {
        this.nextToken = nextToken;
        if (commentsAdapter != null) {
            commentsAdapter.removeLoadingFooter();
            Loading = false;
            commentsAdapter.addAll(items);
            commentsAdapter.addLoadingFooter();
        }
    }

    private void hideNoCommenstsMsg() {
        if (noCommentMsg != null)
            noCommentMsg.setVisibility(View.GONE);
    }

    private void setupSendCommentButton() {
        if (btnSendComment != null)
            btnSendComment.setOnSendClickListener(this);
    }

    /**
     * Returns the current time as text in the pattern from R.string.timeFormat, always in UTC
     * whatever the device's time zone.
     */
    private String getCurrentDateAndTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.timeFormat));
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date());
    }

    private void progressBarInvisible() {
        if (myProgressBar != null)
            myProgressBar.setVisibility(View.GONE);
    }


    /**
     * contentRoot starts at 10% height, scaled around drawingStartLocation, and the input bar
     * starts 200 px lower. The content grows to full height in 200 ms, and only when that ends
     * does animateContent slide the bar back up.
     */
    private void startIntroAnimation() {
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(drawingStartLocation);
        addComment.setTranslationY(200);

        contentRoot.animate()
                .scaleY(1)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateContent();
                    }
                })
                .start();
    }


    private void animateContent() {
        // The null check covers an animation that ends after onDestroy has cleared the bound
        // views.
        if (addComment != null)
            addComment.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        if (i.getItemId() == android.R.id.home) {
            // Sends the Up button through the animated close below.
            onBackPressed();
        }
        return super.onOptionsItemSelected(i);
    }

    @Override
    public void onBackPressed() {
        // When contentRoot is null the back press does nothing and the activity stays open.
        if (contentRoot != null) {
            // Slides the content down by the screen height over 200 ms; the result is set and the
            // activity finishes only after the slide ends.
            contentRoot.animate()
                    .translationY(Utils.getScreenHeight(this))
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("counter", commentCounter);
                            // Returns the caller's own "position" extra unchanged, or -1 if it was
                            // missing.
                            returnIntent.putExtra("position", getIntent().getIntExtra("position", -1));
                            setResult(301, returnIntent);
                            CommentsActivity.super.onBackPressed();
                            finish();
                        }
                    }).start();
        }
    }

    @Override
    public void onSendClickListener(View v) {
        // Does nothing for blank text, or while usrInfo has not been loaded.
        if (validateComment() && usrInfo != null) {
            hideNoCommenstsMsg();
            dataProvider.addPostCommet(CommentsActivity.this, usrInfo.get("usrId"), getIntent().getStringExtra("postId"), editComment.getText().toString(),
                    getCurrentDateAndTime(), getIntent().getStringExtra("postType"),
                    getIntent().getStringExtra("post_owner_id"), prefs);

            // Subscribes to the post's "comment-" topic, with double quotes removed from the id,
            // only when the saved usrId differs from the post owner's id.
            if (!getIntent().getStringExtra("post_owner_id").equals(prefs.getString("usrId", null))) {
                GlobalUtils.subscribeToTopic(this, "comment-" + getIntent().getStringExtra("postId").replaceAll("\"", ""), prefs, dataProvider);
            }
            // editComment is read several more times below, so clearing it must stay after the
            // last read.
            commentCounter++;
            commentAddedEvent(editComment.getText().toString());
            // With a first name, the display name is first and last name joined by a space;
            // without one, it is the literal text "null".
            if (usrInfo.get("firstname") != null) {
                commentsAdapter.addItem(new CommentsData(usrInfo.get("usrId"), usrInfo.get("image"), usrInfo.get("firstname") + " " + usrInfo.get("lastname"), editComment.getText().toString(),
                        getCurrentDateAndTime(), getIntent().getStringExtra("postId")));
            } else {
                commentsAdapter.addItem(new CommentsData(usrInfo.get("usrId"), usrInfo.get("image"), "null", editComment.getText().toString(),
                        getCurrentDateAndTime(), getIntent().getStringExtra("postId")));
            }

            // Unlocks item animations and turns off the entry delay so the new item animates in
            // immediately.
            commentsAdapter.setAnimationsLocked(false);
            commentsAdapter.setDelayEnterAnimation(false);
            // Scrolls to the top only when the list already shows at least one child.
            if (commentRv.getChildAt(0) != null) commentRv.scrollToPosition(0);
            editComment.setText(null);
            btnSendComment.setCurrentState(1);
        }
    }

    private void commentAddedEvent(String comment) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("CommentActivity", comment);
        FlurryAgent.logEvent("CommentAdded", articleParams);
    }

    /**
     * Returns false and shakes the send button when the text is empty or only whitespace.
     */
    private boolean validateComment() {
        if (editComment.getText().toString().trim().equals("")) {
            btnSendComment.startAnimation(AnimationUtils.loadAnimation(CommentsActivity.this, R.anim.shake_error));
            return false;
        } else if (TextUtils.isEmpty(editComment.getText())) {
            btnSendComment.startAnimation(AnimationUtils.loadAnimation(CommentsActivity.this, R.anim.shake_error));
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate already attached the listener, so it is removed before being added to keep a
        // single registration when onStart runs after onCreate or after a restart.
        if (userRef != null) {
            userRef.keepSynced(true);
            if (valueEventListener != null) {
                userRef.removeEventListener(valueEventListener);
                userRef.addValueEventListener(valueEventListener);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching in onStop stops usrInfo updates while the screen is hidden; onStart attaches
        // the listener again.
        if (userRef != null) {
            if (valueEventListener != null)
                userRef.removeEventListener(valueEventListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding sets the bound views to null, which is why the helpers check them for null. A
        // second unbind throws.
        unbinder.unbind();
    }
}
