package com.lorrino.incities.ui.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.lorrino.incities.R;

/**
 * A post title that shows at most TRIM_LINES lines. Longer text set with setContent is cut at the
 * end of those lines and followed by "… " and the see-more text. When expandable, tapping the
 * see-more text shows the whole text followed by the see-less text, which collapses it again;
 * when not expandable the see-more text is only a hint and taps go to the view's click listener.
 * Text set with setText is shown as it is.
 */
public class TextViewReadMore extends AppCompatTextView {

    private static final int TRIM_LINES = 3;
    private static final String ELLIPSIS = "\u2026 ";

    private CharSequence content;
    private CharSequence seeMoreText;
    private CharSequence seeLessText = "";
    private boolean expandable = true;
    private boolean expanded;
    /**
     * True while this class sets the text itself, so that only outside setText calls drop the
     * content.
     */
    private boolean settingOwnText;
    /**
     * Click settings from before the link handler was installed, put back when it is removed.
     */
    private boolean clickableBeforeLinks;
    private boolean longClickableBeforeLinks;

    public TextViewReadMore(Context context) {
        super(context);
    }

    public TextViewReadMore(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewReadMore(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        expanded = false;
        applyContent();
    }

    public void setSeeMoreText(String seeMore, String seeLess) {
        seeMoreText = seeMore;
        seeLessText = seeLess;
        applyContent();
    }

    /**
     * Shows text collapsed to TRIM_LINES lines. The cut needs the view's width, so before the
     * first layout the whole text shows and is cut once the view is measured.
     */
    public void setContent(String text) {
        content = text;
        expanded = false;
        applyContent();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!settingOwnText)
            content = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && content != null)
            post(this::applyContent);
    }

    private void applyContent() {
        if (content == null)
            return;
        if (seeMoreText == null)
            seeMoreText = getContext().getString(R.string.readMore);
        CharSequence shown = content;
        boolean needsLinks = false;
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width > 0) {
            StaticLayout full = layout(content, width);
            if (full.getLineCount() > TRIM_LINES) {
                if (expandable && expanded) {
                    shown = withAction(trimEnd(content), " ", seeLessText, false);
                    needsLinks = true;
                } else {
                    shown = withAction(trimmed(width), ELLIPSIS, seeMoreText, true);
                    needsLinks = expandable;
                }
            }
        }
        settingOwnText = true;
        try {
            setLinksEnabled(needsLinks);
            setText(shown);
        } finally {
            settingOwnText = false;
        }
    }

    /**
     * The see-more / see-less tap needs the link handler. Installing it makes the view clickable
     * and focusable; removing it would also clear clickable, so the earlier click settings are
     * put back and the click and long-click listeners keep working.
     */
    private void setLinksEnabled(boolean enabled) {
        if (enabled) {
            if (getMovementMethod() != LinkMovementMethod.getInstance()) {
                clickableBeforeLinks = isClickable();
                longClickableBeforeLinks = isLongClickable();
                setMovementMethod(LinkMovementMethod.getInstance());
                // A focusable row title would take focus from the list while it scrolls.
                setFocusable(false);
            }
        } else if (getMovementMethod() != null) {
            setMovementMethod(null);
            setClickable(clickableBeforeLinks || hasOnClickListeners());
            setLongClickable(longClickableBeforeLinks);
        }
    }

    /**
     * The longest start of content that, with the see-more suffix, fits in TRIM_LINES lines. The
     * cut falls between words where the last line has a space to cut at.
     */
    private CharSequence trimmed(int width) {
        StaticLayout full = layout(content, width);
        int lastLineStart = full.getLineStart(TRIM_LINES - 1);
        int end = full.getLineEnd(TRIM_LINES - 1);
        CharSequence suffix = ELLIPSIS + seeMoreText;
        while (end > 0) {
            CharSequence candidate = trimEnd(content.subSequence(0, wordEnd(end, lastLineStart)));
            SpannableStringBuilder test = new SpannableStringBuilder(candidate).append(suffix);
            if (layout(test, width).getLineCount() <= TRIM_LINES)
                return candidate;
            end = Math.min(end, candidate.length()) - 1;
        }
        return "";
    }

    /**
     * end moved back to the last space at or before it, unless that would leave the last line
     * (which starts at lineStart) empty.
     */
    private int wordEnd(int end, int lineStart) {
        if (end >= content.length() || Character.isWhitespace(content.charAt(end)))
            return end;
        for (int i = end - 1; i > lineStart; i--) {
            if (Character.isWhitespace(content.charAt(i)))
                return i;
        }
        return end;
    }

    private CharSequence withAction(CharSequence text, String separator, CharSequence action, boolean expand) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text).append(separator);
        int start = builder.length();
        builder.append(action);
        int color = ContextCompat.getColor(getContext(), R.color.blue_background);
        if (expandable) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    expanded = expand;
                    applyContent();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private StaticLayout layout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private static CharSequence trimEnd(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1)))
            end--;
        return text.subSequence(0, end);
    }
}
