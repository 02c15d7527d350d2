package com.calralia.heven.gallinet.circleimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image view of de.hdodenhof:circleimageview, under the name the app's code uses.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
