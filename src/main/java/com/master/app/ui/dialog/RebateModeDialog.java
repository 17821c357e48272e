/*
 * A dialog that cannot be cancelled with the back key and is 90% of the screen width. It slides an
 * image in from the left over one second, then shows a ticked caption, waits half a second,
 * dismisses itself and notifies the listener. initView looks up the views and styles them through
 * setView. setListener then attaches the slide animation to the views found there. setIcon
 * switches the lower area between a loaded mall image and a loading hint with a progress bar.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.master.app.R;
import com.master.common.AppManager;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

/**
 * @ClassName: RebateModeDialog
 */

public class RebateModeDialog extends BaseDialog implements Animation.AnimationListener {
    /**
     * Bound to the main looper, so the delayed dismiss in onAnimationEnd runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageView miv_top;
    private TextView mtv_top;
    private TextView mtv_go;
    private ImageView miv_mall;
    private ProgressBar mProgressBar;
    private TextView mtv_hint;
    private OnAnimChangeListener mListener;

    public RebateModeDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        // The cast truncates, e.g. a 1080 px screen gives 972 px.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        setWidth(width);
        setContentView(R.layout.view_dialog_rebate_mode);
        setGravity(Gravity.CENTER);
        // The back key does not close the dialog; within this class it closes only through the
        // delayed dismiss after the animation ends.
        mDialog.setCancelable(false);
    }


    @Override
    public void initView() {
        miv_top = (ImageView) mDialog.findViewById(R.id.iv_rebate_top);
        mtv_top = (TextView) mDialog.findViewById(R.id.tv_rebate_top);
        mtv_go = (TextView) mDialog.findViewById(R.id.tv_rebate_go);
        mtv_hint = (TextView) mDialog.findViewById(R.id.tv_rebate_hint);
        miv_mall = (ImageView) mDialog.findViewById(R.id.iv_rebate_mall);
        mProgressBar = (ProgressBar) mDialog.findViewById(R.id.pb_rebate_progress);
        setView();
    }

    /**
     * setCompoundDrawables draws nothing sensible unless bounds are set, so each drawable gets an
     * explicit dp-converted size before it is attached.
     */
    private void setView() {
        // tick drawable
        Drawable drawable_tick = ContextCompat.getDrawable(AppManager.getContext(), R.drawable.ic_tick);
        int w1 = ScreenUtils.dip2px(20);
        int h1 = ScreenUtils.dip2px(20);
        drawable_tick.setBounds(0, 0, w1, h1);
        int padding_tick = ScreenUtils.dip2px(5);
        mtv_top.setCompoundDrawablePadding(padding_tick);
        mtv_top.setCompoundDrawables(drawable_tick, null, null, null);

        // go mall drawable
        Drawable drawable_go = ContextCompat.getDrawable(AppManager.getContext(), R.drawable.ic_taobao);
        int w2 = ScreenUtils.dip2px(75);
        int h2 = ScreenUtils.dip2px(25);
        drawable_go.setBounds(0, 0, w2, h2);
        int padding_go = ScreenUtils.dip2px(15);
        mtv_go.setCompoundDrawablePadding(padding_go);
        // Shown on the right of the go text; setIcon removes it once an icon URL arrives.
        mtv_go.setCompoundDrawables(null, null, drawable_go, null);

        // Only API 23 and above swap in the animated indeterminate drawable; older versions keep
        // whatever the layout defines.
        if (Build.VERSION.SDK_INT > 22) {
            Drawable animDrawable = ContextCompat.getDrawable(mContext, R.drawable.anim_search_rebate_loading6);
            mProgressBar.setIndeterminateDrawable(animDrawable);
        }


        // INVISIBLE rather than GONE keeps the caption's space, so the layout does not shift when
        // onAnimationEnd reveals it.
        mtv_top.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setListener() {
        // The X offset runs from -1 to 0 of the view's own width, so the image slides in from its
        // full width to the left, while Y stays fixed.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(1000);//设置动画持续时间
        anim.setFillAfter(false);
        anim.setInterpolator(new AccelerateInterpolator());
        // setAnimation only schedules the animation to start when the view is next drawn, so the
        // listener set on the following line is in place before any callback fires.
        miv_top.setAnimation(anim);
        anim.setAnimationListener(this);
    }

    /**
     * For a non-empty URL, Picasso loads the image into the mall view, using the same round
     * drawable as placeholder and as error image. The hint and progress bar are hidden and the go
     * text's right drawable is cleared. For null or empty, the hint, progress bar and go text are
     * shown, and the mall view is left as it was.
     */
    public void setIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(mContext).load(url).fit().centerInside()
                    .placeholder(R.drawable.ic_img_round_bg)
                    .error(R.drawable.ic_img_round_bg)
                    .into(miv_mall);

            mtv_hint.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            miv_mall.setVisibility(View.VISIBLE);
            mtv_go.setCompoundDrawables(null, null, null, null);
        } else {
            mtv_go.setVisibility(View.VISIBLE);
            mtv_hint.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mtv_top.setVisibility(View.VISIBLE);

        // Dismissal happens 500 ms after the slide ends, and the listener is called after
        // dismissDialog; a null listener is skipped.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                if (mListener != null) {
                    mListener.onAnimEnd();
                }
            }
        }, 500);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void setAnimListener(OnAnimChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnAnimChangeListener {
        void onAnimEnd();
    }

}
