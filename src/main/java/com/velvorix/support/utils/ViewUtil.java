package com.velvorix.support.utils;

import android.app.Activity;
import android.widget.FrameLayout;

public class ViewUtil {

    /**
     * The activity's content FrameLayout (android.R.id.content), which holds its content view.
     */
    public static FrameLayout getRoot(Activity activity) {
        if (null == activity) {
            return null;
        }
        return activity.findViewById(android.R.id.content);
    }
}
