/*
 * Builds its own layout in code: four equal-width bordered TextViews in a row, with a transparent,
 * cursorless numeric EditText stretched over them so that it takes every touch and all input. The
 * EditText accepts at most four characters. After each change a watcher copies character i into
 * box i and blanks the rest, then tells the listener either that the code is complete or that a
 * character was deleted. Callers read the typed value back through getEditContent, not from the
 * boxes.
 */
package com.master.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.common.utils.ScreenUtils;

/**
 * A row of four code boxes. The digits are typed into a transparent EditText lying over the
 * boxes, and each box shows one of them.
 */
public class SecurityCodeView extends FrameLayout {

    private static final int COUNT = 4;

    /**
     * inputComplete: all boxes are filled; deleteContent: a digit was removed.
     */
    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent(boolean isDelete);
    }

    private final TextView[] mTextViews = new TextView[COUNT];
    private final EditText mEditText;
    private InputCompleteListener mListener;

    public SecurityCodeView(Context context) {
        this(context, null);
    }

    public SecurityCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int margin = ScreenUtils.dip2px(8);
        for (int i = 0; i < COUNT; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            tv.setTextColor(Color.BLACK);
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setStroke(ScreenUtils.dip2px(1), Color.GRAY);
            tv.setBackgroundDrawable(box);
            // A width of 0 with weight 1 shares the row equally among the four boxes once their 8
            // dp side margins are taken out; each box is 48 dp tall.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ScreenUtils.dip2px(48), 1);
            lp.setMargins(margin, 0, margin, 0);
            row.addView(tv, lp);
            mTextViews[i] = tv;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        mEditText.addTextChangedListener(new TextWatcher() {
            private boolean mDeleted;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A change counts as a deletion when fewer characters replace more. For example,
                // backspace gives count 1 and after 0. The flag is held until afterTextChanged
                // reads it.
                mDeleted = after < count;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < COUNT; i++) {
                    mTextViews[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (mListener == null) return;
                // Completion is checked first, so a change that leaves four characters never
                // reports deleteContent, and a change that adds characters but leaves fewer than
                // four reports nothing.
                if (s.length() == COUNT) {
                    mListener.inputComplete();
                } else if (mDeleted) {
                    mListener.deleteContent(true);
                }
            }
        });
        // It is added after the row, so it sits above the boxes in the FrameLayout's drawing and
        // touch order.
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    /**
     * The digits typed so far.
     */
    public String getEditContent() {
        return mEditText.getText().toString();
    }
}
