/*
 * ImageButton subclass whose constructors all chain down to the three-argument one and add nothing
 * else.
 */
package com.lorrino.incities.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.lorrino.incities.R;

//float  button implementation
@SuppressLint("AppCompatCustomView")
public class SquareFloatButton extends ImageButton {
    public SquareFloatButton(Context context) {
        this(context, null);
    }

    public SquareFloatButton(Context context, AttributeSet attrs) {
        // Without a style argument, the imageButtonStyle theme attribute supplies the default
        // style.
        this(context, attrs, R.attr.imageButtonStyle);
    }

    public SquareFloatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
