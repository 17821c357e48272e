/*
 * Home screen that shows a header with a poster and a menu row above a paged coupon list, driven
 * by a HomeContract presenter. setView inflates the header, attaches the adapter over mList and
 * calls the presenter's start. The presenter then calls back onRefreshList, onLoadList, onMenu,
 * onSlider and the state methods, which switch visibility between the list, the progress bar, the
 * empty prompt and the refresh container. Pull-to-refresh, load-more and an idle-at-bottom scroll
 * check all lead back into the presenter. The XListView mode and its isAutoLoadMore flag decide
 * whether further pages are asked for.
 */
package com.master.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.contract.HomeContract;
import com.master.app.model.entity.CouponEntity;
import com.master.app.model.entity.HomeCateEntity;
import com.master.app.model.entity.HomeTopButtonEntity;
import com.master.app.model.entity.Person;
import com.master.app.presenter.HomePresenter;
import com.master.app.ui.GoodsAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.SearchAct;
import com.master.app.ui.WebAct;
import com.master.app.ui.adapter.CouponAdapter;
import com.master.common.ActivityTaskManager;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.base.BaseFragment;
import com.master.common.https.entity.HttpResponse;
import com.master.common.utils.LogUtils;
import com.master.common.widget.Mode;
import com.master.common.widget.OnRefreshListener;
import com.master.common.widget.xlistview.XListView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 首页
 */
@SuppressLint("ValidFragment")
public class HomePageFragment extends BaseFragment implements HomeContract.View, View.OnClickListener, OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Built in setView over mList itself, so changing mList in place and then calling
     * notifyDataSetChanged is what updates the rows.
     */
    private CouponAdapter mAdapter;
    @BindView(R.id.homepage_search)
    EditText etSearch;
    @BindView(R.id.lv_base_listview)
    XListView lv_listview;

    /**
     * Poster and menu row live in the list header inflated in setView, so they are looked up there
     * instead of being bound with the other views.
     */
    private ImageView miv_poster;
    private LinearLayout mll_menu;
    @BindView(R.id.ll_container_refresh)
    LinearLayout mll_refresh;
    @BindView(R.id.pb_container_anim)
    ProgressBar mpd_anim;
    @BindView(R.id.tv_container_promt)
    TextView mtv_promt;
    @BindView(R.id.rl_homepage_task)
    LinearLayout mrl_task;
    @BindView(R.id.iv_homepage_task)
    ImageView miv_task;
    @BindView(R.id.tv_homepage_task)
    TextView mtv_task;
    /**
     * Shared with the adapter, so it is cleared and refilled in place and never reassigned.
     */
    private final ArrayList<CouponEntity> mList = new ArrayList<CouponEntity>();
    /**
     * Created at construction with this fragment as its view; it is first asked for data in
     * setView, after the views are bound.
     */
    private HomeContract.Presenter mPresenter = new HomePresenter(this);
    /**
     * Filled from stored JSON in setView and read again on task-button clicks, which take its url
     * and type from here.
     */
    private HomeTopButtonEntity homeTopButtonEntity = new HomeTopButtonEntity();

    /**
     * Main-thread handler for the delayed load-more and loading-dialog posts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: started here and ended in onPause under the same "HomePage"
        // name.
        MobclickAgent.onPageStart("HomePage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomePage");
        // Cancels outstanding Picasso requests tagged "Goods Listview" while the page is not in
        // front.
        Picasso.with(getActivity()).cancelTag("Goods Listview");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(com.master.app.R.layout.fragment_homepage, container, false);
    }

    @SuppressLint("CustomError")
    @Override
    protected void setView() {
        View header = LayoutInflater.from(getActivity()).inflate(com.master.app.R.layout.view_home_header, null, false);
        mll_menu = (LinearLayout) header.findViewById(com.master.app.R.id.ll_home_menu);
        miv_poster = (ImageView) header.findViewById(com.master.app.R.id.iv_homepage_poster);

        // The header is selectable and carries no data object; the list starts with pulling
        // disabled until onRefreshList enables both directions.
        lv_listview.addHeaderView(header, null, true);
        lv_listview.setHeaderDividersEnabled(false);
        mAdapter = new CouponAdapter(getActivity(), mList);
        lv_listview.setAdapter(mAdapter);
        lv_listview.setMode(Mode.DISABLED);
        // 首页申请数据
        mPresenter.start();
        // The presenter receives its context only after start() has already been called.
        mPresenter.setContext(getContext());

        // The task button is made visible only when both image and title are non-empty after
        // parsing; otherwise it keeps its layout visibility, and a JSONException is only logged.
        String index_top_button = AppManager.get("index_top_button", "");
        try {
            homeTopButtonEntity.fromJson(index_top_button);
            if (!TextUtils.isEmpty(homeTopButtonEntity.img) && !TextUtils.isEmpty(homeTopButtonEntity.title)) {

                mrl_task.setVisibility(View.VISIBLE);

                // Falls back to the bundled task drawable both while loading and on error.
                Picasso.with(mContext)
                        .load(homeTopButtonEntity.img)
                        .placeholder(com.master.app.R.drawable.gv_home_task)
                        .error(com.master.app.R.drawable.gv_home_task)
                        .into(miv_task);
                mtv_task.setText(homeTopButtonEntity.title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void setListener() {
        etSearch.setOnClickListener(this);
        mll_refresh.setOnClickListener(this);
        mrl_task.setOnClickListener(this);

        miv_poster.setOnClickListener(this);
        // Refresh and load-more arrive through setXListViewListener; scroll state arrives through
        // setOnScrollListener, which onScrollStateChanged uses to auto-load at the bottom.
        lv_listview.setXListViewListener(this);
        lv_listview.setOnItemClickListener(this);
        lv_listview.setOnScrollListener(this);
    }

    @SuppressLint("CustomError")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_refresh:
                // Hides the refresh container before restarting the presenter's initial load.
                mll_refresh.setVisibility(View.GONE);
                mPresenter.start();
                break;
            case R.id.homepage_search:
                startIntent(SearchAct.class, null);
                break;

            case R.id.rl_homepage_task:

                // Opens the task url with canGoBack true; for type "1" a logged-out user is sent
                // to login instead, and any other type opens the page directly.
                Bundle bundle = new Bundle();
                bundle.putString("url", homeTopButtonEntity.url);
                bundle.putBoolean("canGoBack", true); // 首页

                if ("1".equalsIgnoreCase(homeTopButtonEntity.type)) {
                    if (Person.isLogin()) {
                        startIntent(WebAct.class, bundle);
                    } else {
                        AppManager.startLogin(mContext, null);
                    }
                } else {
                    startIntent(WebAct.class, bundle);
                }
                break;
            case com.master.app.R.id.iv_homepage_poster:
                // Poster clicks are handed to the presenter with index 0.
                mPresenter.onClick(0);
                break;


        }
    }

	@Override
	public void onRefresh() {
		// Besides asking the presenter to reload, this undoes onNoMoreData by turning auto
		// load-more and both pull directions back on.
		if (mPresenter != null) {
			mPresenter.onRefresh();
            lv_listview.isAutoLoadMore = true;
            lv_listview.setMode(Mode.BOTH);
		}
	}

	@Override
	public void onLoadMore() {
		if (mPresenter != null) {
            // The presenter's load runs 300 ms later on the main thread; the scroll listener also
            // ends up here when the list stops at its last row.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.onLoad();
                }
            }, 300);
		}
	}

    @Override
    public void onRefreshList(ArrayList<CouponEntity> list) {
        // Replaces the whole content, then enables both pull directions now that data exists.
        mList.clear();
        mList.addAll(list);
        notifyData();
        lv_listview.setMode(Mode.BOTH);
    }

    @Override
    public void onLoadList(ArrayList<CouponEntity> list) {
        // Appends the next page after the rows already shown.
        mList.addAll(list);
        notifyData();
    }

    /**
     * Ends the refresh animation, redraws the rows and chooses between the list and the refresh
     * container.
     */
    private void notifyData() {
        lv_listview.onRefreshComplete();
        mAdapter.notifyDataSetChanged();
        int len = mList.size();
        int visi = mtv_promt.getVisibility();
        // The container shows only when mList is empty and the empty prompt is hidden; e.g. a
        // failed first load with 0 items shows it, while 5 items, or a prompt already shown by
        // onNoData, make the list visible.
        if (len <= 0 && View.GONE == visi) {

            lv_listview.setVisibility(View.GONE);
            mll_refresh.setVisibility(View.VISIBLE);
        } else {

            lv_listview.setVisibility(View.VISIBLE);
            mll_refresh.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoLoad() {
        // Leaves only pull-to-refresh; the isAutoLoadMore flag is left unchanged here.
        lv_listview.setMode(Mode.PULL_FROM_START);
    }

    @Override
    public void onNoData() {
        // Shows the empty prompt in place of the list and progress bar; notifyData checks this
        // prompt's visibility.
        lv_listview.setMode(Mode.DISABLED);
        mpd_anim.setVisibility(View.GONE);
        lv_listview.setVisibility(View.GONE);
        mtv_promt.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartAnim() {
        // Hides the list while the progress bar runs; onStopAnim only hides the bar, and the list
        // comes back through notifyData.
        lv_listview.setVisibility(View.GONE);
        mpd_anim.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopAnim() {
        mpd_anim.setVisibility(View.GONE);
    }

    @Override
    public void onFailure() {
        // Failures and errors both go through notifyData, so an empty list brings up the refresh
        // container.
        notifyData();
    }

    @Override
    public void onNoMoreData() {
        // Stops scroll-triggered loading and leaves only pull-from-start until onRefresh turns
        // both back on.
        lv_listview.setMode(Mode.PULL_FROM_START);
        lv_listview.isAutoLoadMore = false;
    }

    @Override
    public void onError(HttpResponse result) {
        notifyData();
    }

    @Override
    public void onSlider(String image) {
        // The poster is loaded only when the view exists and the url is non-empty, with the
        // bundled poster drawable as placeholder and error image.
        if (miv_poster != null && !TextUtils.isEmpty(image)) {
            Picasso.with(getContext()).load(image).error(com.master.app.R.drawable.gv_home_poster).placeholder(com.master.app.R.drawable.gv_home_poster).into(miv_poster);
        }
        // The search hint is read again from the stored "search_box_text" on every call, even when
        // no image was given.
        etSearch.setHint(AppManager.get("search_box_text",""));
    }

    @Override
    public void onMenu(List<HomeCateEntity> list) {
        // Clears the row first so that repeated calls do not stack items.
        mll_menu.removeAllViews();
        LogUtils.e("getChildCount = " + mll_menu.getChildCount());
        int len = list.size();
        for (int i = 0; i < len; i++) {
            View view = LayoutInflater.from(mContext).inflate(com.master.app.R.layout.view_home_menu_item, null, false);
            ImageView img = (ImageView) view.findViewById(com.master.app.R.id.img_home_menu);
            TextView tv = (TextView) view.findViewById(com.master.app.R.id.tv_home_menu);
            final HomeCateEntity entity = list.get(i);
            if (!TextUtils.isEmpty(entity.img)) {
                Picasso.with(mContext).load(entity.img).fit().priority(Picasso.Priority.NORMAL).tag("key_super_tag").placeholder(com.master.app.R.drawable.ic_img_bg).error(com.master.app.R.drawable.ic_img_bg).centerInside().into(img);
            }
            if (!TextUtils.isEmpty(entity.title)) {
                tv.setText(entity.title);
            }

            // Each item gets its own bundle; menu items open with canGoBack false, unlike the task
            // button.
            final Bundle bundle = new Bundle();
            bundle.putString("url", entity.data);
            bundle.putBoolean("canGoBack", false); // 首页

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type "1" needs login before the web page opens, "4" opens GoodsAct without
                    // extras, and "0" opens the web page directly.
                    if ("1".equalsIgnoreCase(entity.type)) {
                        if (Person.isLogin()) {
                            startIntent(WebAct.class, bundle);
                        } else {
                            AppManager.startLogin(mContext, null);
                        }
                    } else if ("4".equalsIgnoreCase(entity.type)) {
                        startIntent(GoodsAct.class, null);
                    } else if ("0".equalsIgnoreCase(entity.type)) {
                        startIntent(WebAct.class, bundle);
                    } else if ("2".equalsIgnoreCase(entity.type)) {
                        // Type "2" treats data as an integer, e.g. "3" gives 3 and a non-number
                        // leaves 0. It then asks the MainAct found by its simple class name to
                        // select that type, and does nothing if none is found. Other types do
                        // nothing.
                        int type = 0;
                        try {
                            type = Integer.valueOf(entity.data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MainAct man = (MainAct) ActivityTaskManager.getInstance().getActivity(MainAct.class.getSimpleName());
                        if (man != null) {
                            man.selectSuperCouponByType(type);
                        }
                    }
                }
            });

            // Each item gets weight 1, so all items share the row's space equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            mll_menu.addView(view, params);
        }
    }

    @Override
    public void onLoading() {
        // Shown 100 ms later; the activity is fetched again inside the runnable because the
        // fragment may be detached by then, and it is cast to BaseActivity for the dialog.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity act = getActivity();
                if (act != null) {
                    ((BaseActivity) act).createDlg();
                }
            }
        }, 100);

    }

    @Override
    public void onComplete() {
        // Closes the dialog after the same 100 ms delay used by onLoading, so a quick
        // loading/complete pair runs in order.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity act = getActivity();
                if (act != null) {
                    ((BaseActivity) act).closeDlg();
                }
            }
        }, 100);

    }

    @Override
    public void startActivity(Class<?> cls, Bundle bundle) {
        // Navigation asked for by the presenter goes through this fragment's startIntent.
        startIntent(cls, bundle);
    }

    /**
     * Loads the image and sets the title only when each is non-empty, with the same Picasso
     * options as onMenu.
     */
    private void initMenu(ImageView imageView, TextView textView, String image, String title) {
        if (!TextUtils.isEmpty(image)) {
            Picasso.with(mContext).load(image).fit().priority(Picasso.Priority.NORMAL).tag("key_super_tag").placeholder(com.master.app.R.drawable.ic_img_bg).error(com.master.app.R.drawable.ic_img_bg).centerInside().into(imageView);
        }
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        }
    }

    /**
     * Same type dispatch as the menu items in onMenu, but attached to a given RelativeLayout.
     */
    private void bindListener(RelativeLayout layout, final HomeCateEntity entity) {
        final Bundle bundle = new Bundle();
        bundle.putString("url", entity.data);
        bundle.putBoolean("canGoBack", false); // 首页
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equalsIgnoreCase(entity.type)) {
                    if (Person.isLogin()) {
                        startIntent(WebAct.class, bundle);
                    } else {
                        AppManager.startLogin(mContext, null);
                    }
                } else if ("4".equalsIgnoreCase(entity.type)) {
                    startIntent(GoodsAct.class, null);
                } else if ("0".equalsIgnoreCase(entity.type)) {
                    startIntent(WebAct.class, bundle);
                } else if ("2".equalsIgnoreCase(entity.type)) {
                    int type = 0;
                    try {
                        type = Integer.valueOf(entity.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MainAct man = (MainAct) ActivityTaskManager.getInstance().getActivity(MainAct.class.getSimpleName());
                    if (man != null) {
                        man.selectSuperCouponByType(type);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Resolves the row through the view's own adapter rather than mList, so header rows
            // are taken into account; any failure, such as a row without a CouponEntity, is caught
            // and only logged.
            CouponEntity entity = (CouponEntity) adapterView.getAdapter().getItem(position);
            // The presenter is given the item's iid to search, then the entity itself.
            mPresenter.onSearch(entity.iid);
            mPresenter.setEntity(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling has stopped, auto-loading is on and the last visible
        // position is the list's last one.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lv_listview.isAutoLoadMore && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            onLoadMore();
        }

    }

}
