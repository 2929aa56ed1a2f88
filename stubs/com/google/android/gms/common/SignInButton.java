/*
 * Stand-in for Google Play services' SignInButton (the "Sign in with Google" button), which cannot
 * be had here. It is a plain Button, so a layout can hold it and a click listener works as usual.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The real one extends FrameLayout; this one is a Button.
 */
public class SignInButton extends Button {

    public SignInButton(Context context) {
        super(context);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
