/*
 * A borderless dialog that turns the given image while a request is under way.
 */
package com.dalbenia.rahul.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class TransparentProgressDialog extends Dialog {

    public ImageView iv;

    /**
     * The transparent window background leaves only the image visible, and the dialog cannot be
     * cancelled by back or outside taps; it stays until dismiss is called.
     */
    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        iv = new ImageView(context);
        iv.setImageResource(resourceIdOfImage);
        setContentView(iv);
    }

    /**
     * The animation is rebuilt on each show: one turn every 3 seconds about the image's centre, at
     * a constant speed, repeating without end.
     */
    @Override
    public void show() {
        super.show();
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(3000);
        iv.setAnimation(anim);
        iv.startAnimation(anim);
    }
}
