/*
 * Shows the search entry screen: a text box with a sized search icon, hot keywords read from
 * stored JSON in a tag flow layout, and a cancel button and a search button that swap as text is
 * entered. A search can start from the search button, the keyboard's search action or a tag tap.
 * Each path passes the trimmed text to startSearch, which opens CouponSearchListAct with it. Empty
 * or whitespace-only text never starts a search.
 */
package com.master.app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.ui.widget.ClearableEditText;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.utils.KeyboardUtils;
import com.master.common.utils.ScreenUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 搜索框
 */
public class CouponSearchAct extends BaseActivity implements ClearableEditText.OnTextChangeListener, View.OnClickListener, TextView.OnEditorActionListener {

    @BindView(R.id.et_coupon_search)
    ClearableEditText met_search;
    @BindView(R.id.tv_coupon_search)
    TextView mtv_search;
    @BindView(R.id.tv_coupon_cancel)
    TextView mtv_cancel;
    @BindView(R.id.iv_coupon_back)
    ImageView iv_back;
    @BindView(R.id.tl_coupon_flowLayout)
    TagFlowLayout mfl_keyword;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the results screen.
        abstracrRegister();
        sendSearchBroadcast("action_show_search_dialog");
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_coupon_search;
    }

    @Override
    protected void setView() {
        //统计
        setActivityName(CouponSearchAct.class.getSimpleName());
        //设置搜索框搜索图片
        Drawable searchIcon = ContextCompat.getDrawable(this, com.master.app.R.drawable.ic_search);
        int iconWidth = ScreenUtils.dip2px(20);
        // Keeps the drawable's aspect ratio at a 20dp width, and multiplying before dividing
        // reduces integer truncation. For example, with 20dp at 60px and a 40x60 drawable, the
        // height is 60*60/40 = 90px.
        int iconHeight = ScreenUtils.dip2px(20) * searchIcon.getMinimumHeight() / searchIcon.getMinimumWidth();
        // Unlike the WithIntrinsicBounds variant, setCompoundDrawables draws with the bounds
        // already set on the drawable, so this is what gives the icon its size.
        searchIcon.setBounds(0, 0, iconWidth, iconHeight);
        int drawablePadding = ScreenUtils.dip2px(7);
        met_search.setCompoundDrawablePadding(drawablePadding);
        met_search.setCompoundDrawables(searchIcon, null, null, null);

        //打开输入法
        KeyboardUtils.toggleSoftInput();
        //初始化搜索热词
        initFlowLayout();
    }

    @Override
    protected void setListener() {
        met_search.setOnTextChangeListener(this);
        iv_back.setOnClickListener(this);
        mtv_cancel.setOnClickListener(this);
        mtv_search.setOnClickListener(this);
        met_search.setOnEditorActionListener(this);
    }

    /**
     * 初始化搜索热词
     */
    private void initFlowLayout() {
        List<String> list = new ArrayList<>();
        // The value stored under search_keyword, or the default string resource, is parsed as a
        // JSON array of strings. If parsing fails partway, the keywords read before the failure
        // are still shown; if the text is not an array, none are shown.
        String mHotKeyword = AppManager.get("search_keyword", AppManager.getString(com.master.app.R.string.default_search_keyword));
        try {
            JSONArray jsonArray = new JSONArray(mHotKeyword);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final LayoutInflater mInflater = LayoutInflater.from(this);
        mfl_keyword.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(com.master.app.R.layout.view_search_keyword_textview,
                        mfl_keyword, false);
                tv.setText(s);
                return tv;
            }
        });

        mfl_keyword.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Positions index the same list the adapter was given, so a tap maps to the
                // keyword displayed on that tag.
                String text = list.get(position);
                met_search.setText(text);
                met_search.setSelection(text.length());
                startSearch(text);
                return false;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the box itself and trims it, so whitespace-only text counts as empty and keeps the
        // cancel button showing.
        String str = met_search.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            mtv_cancel.setVisibility(View.VISIBLE);
            mtv_search.setVisibility(View.GONE);
        } else {
            mtv_cancel.setVisibility(View.GONE);
            mtv_search.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_coupon_back:
            // Back and cancel fall through to the same handling: hide the keyboard, then close the
            // screen.
            case R.id.tv_coupon_cancel:
                KeyboardUtils.hideSoftInput(this);
                finish();
                break;
            case R.id.tv_coupon_search:
                String str = met_search.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) startSearch(str);
                break;
        }
    }

    /**
     * 下一步搜索列表
     */
    private void startSearch(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", str);
        // The key matches CouponSearchListAct.KEY_SEARCH_KEYWORD, which the results screen reads
        // to fill its box and build its fragment.
        startIntent(CouponSearchListAct.class, bundle);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            String str = met_search.getText().toString().trim();
            if (!TextUtils.isEmpty(str) ) startSearch(str);
        }
        // Returning false lets the editor keep its default handling of the action.
        return false;
    }
}
