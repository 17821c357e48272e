/*
 * Base fragment for a list with pull-to-refresh and load-more, driven by a BaseListPresenter.
 * setView wires the header, adapter and list mode, then starts the presenter. Refresh and
 * load-more gestures go to the presenter, and load-more is delayed by 300 ms. The presenter's
 * callbacks update mlist, the adapter, the list mode and the prompt and retry views. The mode
 * starts DISABLED and becomes BOTH after each refreshed list. It is then narrowed to
 * PULL_FROM_START when there are no more pages, or to DISABLED when the list is empty.
 */
package com.master.common.base.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.common.base.BaseFragment;
import com.master.common.base.BaseListAdapter;
import com.master.common.https.entity.HttpResponse;
import com.master.common.widget.Mode;
import com.master.common.widget.OnRefreshListener;
import com.master.common.widget.xlistview.XListView;

import java.util.ArrayList;

/**
 * 基类 Fragment ListView
 */
public abstract class BaselistFragment<T> extends BaseFragment implements
    OnRefreshListener, BaseListViewContract.View<T>, View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Tapping this container runs a full restart through onClick.
     */
    @BindView( R.id.ll_container_refresh )
    LinearLayout mll_refresh;
    @BindView( R.id.pb_container_anim )
    ProgressBar mpd_anim;
    @BindView(R.id.tv_container_promt)
    TextView mtv_promt;

    @BindView( R.id.lv_base_listview )
    public XListView mlistView;

    /**
     * 数据 集合
     */
    protected ArrayList<T> mlist = new ArrayList<T>();
    /**
     * Set in setView from getAdpter. notifyData refreshes it after every change to mlist.
     */
    protected BaseListAdapter<T> mAdapter;
    protected View headerView;
    /**
     * 逻辑层
     */
    private BaseListPresenter<T> mPresenter;

    /**
     * 获取adapter
     * 
     * @return
     */
    public abstract BaseListAdapter<T> getAdpter();


    /**
     * 获取List Divider 高度
     *
     * @return
     */
    public abstract int getListViewDividerHeight();

    /**
     * 设置ListView
     */
    public abstract void setListView();

    /**
     * 设置list点击事件
     */
    public abstract void setListViewListener();


    public abstract void onListViewItemClick(AdapterView<?> adapterView,
        View view, int i, long l);


    /**
     * 重写XlistView点击事件
     * 
     * @param v
     */
    protected abstract void onListViewClick(View v);

    /**
     * 初始化头部视图
     *
     * @return
     */
    protected View initHeader() {
        // Returning null means no header view is added.
        return null;
    }

    /**
     * 逻辑层
     * 
     * @return
     */
    public abstract BaseListPresenter<T> getPresenter();

    /**
     * 初始化View
     * 
     * @param inflater
     * @param container
     * @return
     */
    public abstract View initListView(LayoutInflater inflater,
        ViewGroup container);

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return initListView(inflater, container);
    }

    @Override
    protected void setView() {

        // The presenter gets its context before anything else. start runs last, so the adapter and
        // mode are in place before any callback arrives. The mode stays DISABLED until the first
        // results come in.
        mPresenter = getPresenter();
        mPresenter.setContext(getActivity());
        headerView = initHeader();
        if ( headerView != null ) {
            mlistView.addHeaderView(headerView);
        }
        setListView();
        mAdapter = getAdpter();
        mlistView.setAdapter(mAdapter);
        mlistView.setMode(Mode.DISABLED);
        mlistView.setDividerHeight(getListViewDividerHeight());
        mPresenter.start();
    }

    @Override
    protected void setListener() {
        mlistView.setXListViewListener(this);
        mll_refresh.setOnClickListener(this);
        mlistView.setOnItemClickListener(this);
        setListViewListener();
    }

    @Override
    public void onRefresh() {
        // A refresh gesture is ignored until setView has created the presenter. Auto load-more is
        // turned back on because onNoMoreData turns it off.
        if ( mPresenter != null ) {
            mPresenter.onRefresh();
            mlistView.isAutoLoadMore = true;
        }

    }

    @Override
    public void onLoadMore() {
        if ( mPresenter != null ) {
            try {

                // The load is posted on mHandler to run 300 ms later. The catch covers only the
                // posting, not the load itself.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPresenter.onLoad();
                    }
                }, 300);
            } catch ( Exception e ) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onStartAnim() {
        // The prompt is hidden here so that notifyData can tell a failed first load from a no-data
        // result.
        mtv_promt.setVisibility(View.GONE);
        mpd_anim.setVisibility( View.VISIBLE );
    }

    @Override
    public void onStopAnim() {
        mpd_anim.setVisibility(View.GONE);
    }

    @Override
    public void onFailure() {
        notifyData();
    }

    @Override
    public void onError( HttpResponse result ) {
        notifyData();
    }

    /**
     * 刷新
     */
    public void notifyData() {

        // The retry container is shown only when mlist is empty and the prompt is hidden. For
        // example, when the first load fails after onStartAnim hid the prompt, the list has 0 rows
        // and the retry container appears. Otherwise the list is shown and the retry container is
        // hidden.
        mlistView.onRefreshComplete();
        mAdapter.notifyDataSetChanged();
        int len = mlist.size();
        int visi = mtv_promt.getVisibility();
        if ( len <= 0 && View.GONE == visi ) {
            mll_refresh.setVisibility(View.VISIBLE);
        } else {
            mlistView.setVisibility(View.VISIBLE);
            mll_refresh.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshList(ArrayList<T> list) {
        mlist.clear();
        mlist.addAll(list);
        notifyData();
        // BOTH is set after every refresh. The presenter may narrow it right away through onNoLoad
        // or onNoData.
        mlistView.setMode(Mode.BOTH);
    }

    @Override
    public void onLoadList(ArrayList<T> list ) {
        // Rows are appended without clearing, so a page that arrives twice shows its rows twice.
        mlist.addAll(list);
        notifyData();
    }

    @Override
    public void onNoLoad() {
        mlistView.setMode(Mode.PULL_FROM_START);
    }

    @Override
    public void onNoData() {
        mlistView.setMode(Mode.DISABLED);
        mtv_promt.setVisibility(View.VISIBLE);
        mtv_promt.setText(com.master.app.R.string.coupon_cate_no_data);
    }

    @Override
    public void onNoMoreData() {

        // Unlike onNoLoad, this also stops automatic load-more until the next refresh gesture
        // turns it back on.
        mlistView.setMode(Mode.PULL_FROM_START);
        mlistView.isAutoLoadMore = false;
    }

    @Override
    public void onClick(View v) {

        switch ( v.getId() ) {
            // Retry hides itself and restarts, which shows the animation and reloads from page 1.
            case R.id.ll_container_refresh:
                mll_refresh.setVisibility(View.GONE);
                mPresenter.start();
                break;
        }

        // Every click, including retry, is also passed on to the subclass.
        onListViewClick(v);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        onListViewItemClick( adapterView, view, i, l );
    }
}
