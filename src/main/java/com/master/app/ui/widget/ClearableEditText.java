/*
 * Keeps a 20 dp clear icon in the right compound-drawable slot while the field holds text, updates
 * it from its own text watcher, and empties the field when the user taps that slot. A single
 * internal TextWatcher drives both the icon and the optional outside listener. The clear icon is
 * one Drawable instance kept for the life of the view, so both the update and the touch check can
 * compare by identity.
 */
package com.master.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.master.common.utils.ScreenUtils;

/**
 * EditText with a clear icon on the right while it holds text; tapping the icon empties it.
 * The other compound drawables (e.g. a search icon on the left) are kept.
 */
public class ClearableEditText extends EditText {

    /**
     * Text changes, passed on after the clear icon has been updated.
     */
    public interface OnTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private Drawable mClear;
    private OnTextChangeListener mListener;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mClear = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        int size = ScreenUtils.dip2px(20);
        // The bounds must be set here because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with whatever bounds the drawable already has.
        mClear.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mListener != null) mListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
                if (mListener != null) mListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) mListener.afterTextChanged(s);
            }
        });
        // This first call covers any text that the super constructor already set from XML
        // attributes, since that happened before the watcher was added.
        updateClearIcon();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mListener = listener;
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        Drawable right = TextUtils.isEmpty(getText()) ? null : mClear;
        // Comparing first avoids resetting the compound drawables on every keystroke when the icon
        // state has not changed.
        if (d[2] != right) {
            setCompoundDrawables(d[0], d[1], right, d[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap that ends on the clear icon empties the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClear
                && event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
            // The hit test accepts any ACTION_UP whose x lies within the icon's width from the
            // right padding edge, and y is not checked. Example: width 300, right padding 10 and a
            // 60 px icon give x ≥ 230. Emptying the field triggers the watcher, which removes the
            // icon.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
