package com.lorrino.incities.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.lorrino.incities.R;

/**
 * Send button of the comment box with two faces: a send icon, and a done tick shown after a
 * comment went out. The done face disables the button and turns back into send after
 * RESET_STATE_DELAY_MILLIS, so a comment cannot be sent twice by a double tap.
 */
public class SendCommentButton extends ViewAnimator implements View.OnClickListener {
    public static final int STATE_SEND = 0;
    public static final int STATE_DONE = 1;

    private static final long RESET_STATE_DELAY_MILLIS = 2000;

    private int currentState;
    private OnSendClickListener onSendClickListener;

    private Runnable revertStateRunnable = () -> setCurrentState(STATE_SEND);

    public SendCommentButton(Context context) {
        this(context, null);
    }

    public SendCommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // White faces on the send colour, unless the layout gives a background of its own.
        if (getBackground() == null)
            setBackgroundResource(R.color.btn_send_normal);
        // Child index equals the state number.
        addView(createFace(android.R.drawable.ic_menu_send), STATE_SEND);
        addView(createFace(R.drawable.ic_done), STATE_DONE);
        setInAnimation(getContext(), android.R.anim.fade_in);
        setOutAnimation(getContext(), android.R.anim.fade_out);
        currentState = STATE_SEND;
        setDisplayedChild(STATE_SEND);
        super.setOnClickListener(this);
    }

    private ImageView createFace(int drawableRes) {
        ImageView face = new ImageView(getContext());
        face.setImageResource(drawableRes);
        face.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        face.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return face;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (currentState == STATE_DONE) {
            removeCallbacks(revertStateRunnable);
            postDelayed(revertStateRunnable, RESET_STATE_DELAY_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(revertStateRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * STATE_SEND or STATE_DONE; STATE_DONE reverts to STATE_SEND by itself.
     */
    public void setCurrentState(int state) {
        if (state == currentState) {
            return;
        }

        currentState = state;
        removeCallbacks(revertStateRunnable);
        if (state == STATE_DONE) {
            setEnabled(false);
            postDelayed(revertStateRunnable, RESET_STATE_DELAY_MILLIS);
        } else {
            setEnabled(true);
        }
        setDisplayedChild(state);
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onSendClickListener != null) {
            onSendClickListener.onSendClickListener(v);
        }
    }

    public interface OnSendClickListener {
        void onSendClickListener(View v);
    }
}
