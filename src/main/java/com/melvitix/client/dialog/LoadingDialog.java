/*
 * Full-screen loading dialog whose frame animation starts on show and stops on dismiss, with both
 * skipped when the host Activity is null or finishing. The inflated layout must hold an ImageView
 * with id image whose drawable is an AnimationDrawable, or the cast in each constructor fails.
 */
package com.melvitix.client.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvitix.client.R;
import com.melvitix.client.util.Util;

/**
 * 自定义动画
 */

public class LoadingDialog extends Dialog {
    public AnimationDrawable animationDrawable;
    public Context mContext;
    public int layoutId;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_Loading);
        mContext = context;
        View view = View.inflate(context, R.layout.snx_dialog_loading, null);
        animationDrawable = (AnimationDrawable) ((ImageView)
                view.findViewById(R.id.image)).getDrawable();
        // The default layout is stretched to the full screen size that Util reports, while the
        // layout-id constructor keeps the layout's own size.
        int height = Util.getScreenHeight(mContext);
        int width = Util.getScreenWidth(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        setContentView(view, layoutParams);
    }

    public LoadingDialog(Context context, int layoutId) {
        super(context, R.style.Dialog_Loading);
        this.layoutId = layoutId;
        mContext = context;
        View view = View.inflate(context, layoutId, null);
        animationDrawable = (AnimationDrawable) ((ImageView)
                view.findViewById(R.id.image)).getDrawable();
        setContentView(view);
    }

    /**
     * 判断Activity是否仍然存活
     *
     * @param activity activity
     * @return isLiving
     */
    public static boolean isLiving(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void dismiss() {
        // mContext is cast to Activity, so this dialog must be built with an Activity context; on
        // a finishing Activity, dismiss does nothing and the animation is not stopped.
        if (isLiving((Activity) mContext)) {
            super.dismiss();
            animationDrawable.stop();
        }
    }

    @Override
    public void show() {
        if (isLiving((Activity) mContext)) {
            super.show();
            animationDrawable.start();
        }
    }
}
