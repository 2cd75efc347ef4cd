/*
 * Lazily created shared instance that builds a spinning progress view: addProgressBar inflates the
 * layout, starts the retateleft animation on its image and returns a new view on each call.
 */
package com.talrilio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.raltetra.cc.R;

public class AddWigetUtil {
    public static AddWigetUtil addWigetUtil;

    public static AddWigetUtil getWigetUtil() {
        if (addWigetUtil == null) {
            addWigetUtil = new AddWigetUtil();
        }

        return addWigetUtil;
    }

    public View addProgressBar(Context context) {
        // With a null root, the inflated root gets no layout params from XML; its parent applies
        // defaults when the caller adds it.
        View layout = LayoutInflater.from(context).inflate(R.layout.animation_progressbar, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.retateleft);
        imageView.startAnimation(animation);
        return layout;
    }
}
