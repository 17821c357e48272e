/*
 * Shows a staggered grid of ShopEntity items loaded page by page, acting as the view for
 * GoodsPresenter. setView creates the adapter over mlist and asks for the first refresh. Pull-down
 * and pull-up gestures call onRefresh and onLoadMore. The presenter answers through onRefreshList,
 * onLoadList, onNoLoad, onNoData or onFailure; each of these ends the refresh animation and picks
 * the grid's pull Mode, and all but onNoLoad also notify the adapter. Image loading follows one
 * Picasso tag, which is paused while flinging and cancelled in onPause.
 */
package com.master.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.contract.GoodsContract;
import com.master.app.model.entity.ShopEntity;
import com.master.app.presenter.GoodsPresenter;
import com.master.app.ui.adapter.GoodsAdapter;
import com.master.common.base.BaseActivity;
import com.master.common.widget.Mode;
import com.master.common.widget.OnRefreshListener;
import com.master.common.widget.gridview.XStaggerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GoodsAct extends BaseActivity implements OnRefreshListener, AbsListView.OnScrollListener, GoodsContract.View {

    /**
     * Tag shared by the scroll handler and onPause, so that Picasso requests made under it can be
     * paused, resumed and cancelled together.
     */
    private static final String KEY_PICASSO_TAG = "gooods_list";

    @BindView(R.id.iv_goods_top)
    ImageView miv_top;
    @BindView(R.id.tv_goods_container)
    XStaggerView mlv_container;

    private GoodsAdapter mAdapter;
    /**
     * Final list handed to GoodsAdapter; the view callbacks only clear and fill it in place and
     * then notify the adapter.
     */
    private final ArrayList<ShopEntity> mlist = new ArrayList<>();

    /**
     * P体
     */
    private GoodsContract.Presenter mPresenter = new GoodsPresenter(this);

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A failed cast to ShopEntity or a null item ends in the catch, which prints the
            // trace, so the tap does nothing.
            try {
                ShopEntity entity = (ShopEntity) parent.getAdapter().getItem(position);
                mPresenter.onSearch(entity.iid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        abstracrRegister();
        sendSearchBroadcast("action_show_search_dialog");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels pending image requests under the shared tag and calls the presenter's onCancel
        // once the screen leaves the foreground.
        Picasso.with(this).cancelTag(KEY_PICASSO_TAG);
        mPresenter.onCancel();
    }

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_goods;
    }

    @Override
    protected void setView() {
        mtv_title.setText(com.master.app.R.string.str_title_jiu);
        setActivityName(GoodsAct.class.getSimpleName());

        mAdapter = new GoodsAdapter(this, mlist);
        // Pulling stays disabled until the first result arrives and a view callback sets a new
        // Mode.
        mlv_container.setMode(Mode.DISABLED);
        mlv_container.setAdapter(mAdapter);
        setPageState(2);
        //第一次刷新
        mPresenter.onRefresh();
        mPresenter.setContext(this);
    }

    @Override
    protected void setListener() {
        miv_top.setOnClickListener(this);
        mlv_container.setXListViewListener(this);

        mlv_container.setOnScrollListener(this);
        mlv_container.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_goods_top: {
                // Scrolls back to the first item; onScroll shows this button only when the first
                // visible item index is above 10.
                mlv_container.resetToTop();
                mAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.ll_container_refresh: {
                setPageState(2);
                //刷新
                mPresenter.onRefresh();
            }
            break;

            default:
                break;
        }
    }

    /********************************
     * 下拉 上拉
     **********************************/

    @Override
    public void onRefresh() {
        mPresenter.onRefresh();
        // Re-enables both pull directions, in case onNoLoad had reduced the mode to
        // PULL_FROM_START.
        mlv_container.setMode(Mode.BOTH);
    }

    @Override
    public void onLoadMore() {
        mPresenter.onLoad();
    }

    /********************************
     * 滚动监听
     **********************************/

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Picasso picasso = Picasso.with(this);
        switch (scrollState) {
            // Idle and finger-driven scrolling let tagged images load; a fling, and any other
            // state, pauses them so rows flying past don't start requests.
            case SCROLL_STATE_IDLE:
            case SCROLL_STATE_TOUCH_SCROLL:
                picasso.resumeTag(KEY_PICASSO_TAG);
                break;
            case SCROLL_STATE_FLING:
            default:
                picasso.pauseTag(KEY_PICASSO_TAG);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The back-to-top button appears once the first visible index passes 10, e.g. 11 shows it
        // and 10 hides it.
        if (firstVisibleItem > 10) {
            miv_top.setVisibility(View.VISIBLE);
        } else {
            miv_top.setVisibility(View.GONE);
        }
    }

    /**
     * ============================ view
     */

    @Override
    public void onRefreshList(ArrayList<ShopEntity> list) {
        // A refresh replaces the whole list, while onLoadList below appends to it instead.
        mlist.clear();
        mlist.addAll(list);
        setPageState(1);
        mAdapter.notifyDataSetChanged();
        mlv_container.setMode(Mode.BOTH);
        mlv_container.onRefreshComplete();
    }

    @Override
    public void onLoadList(ArrayList<ShopEntity> list) {
        mlist.addAll(list);
        setPageState(1);
        mAdapter.notifyDataSetChanged();
        mlv_container.setMode(Mode.BOTH);
        mlv_container.onRefreshComplete();
    }

    @Override
    public void onNoLoad() {
        // No more pages: the current items stay and the grid mode drops to PULL_FROM_START.
        mlv_container.setMode(Mode.PULL_FROM_START);
        mlv_container.onRefreshComplete();
    }

    @Override
    public void onNoData() {
        mlist.clear();
        setPageState(3);
        mAdapter.notifyDataSetChanged();
        mlv_container.setMode(Mode.DISABLED);
        mlv_container.onRefreshComplete();
    }

    @Override
    public void onLoading() {
        createDlg();
    }

    @Override
    public void onComplete() {
        closeDlg();
    }

    @Override
    public void startAct(Class<?> cls, Bundle bundle) {
        startIntent(cls, bundle);
    }

    @Override
    public void onFailure() {
        // Keeps whatever is already in mlist: an empty list gets page state 4 with pulling
        // disabled, and a non-empty one stays shown with both directions on.
        mAdapter.notifyDataSetChanged();
        mlv_container.onRefreshComplete();
        if (mlist.size() == 0) {
            setPageState(4);
            mlv_container.setMode(Mode.DISABLED);
        } else {
            setPageState(1);
            mlv_container.setMode(Mode.BOTH);
        }
    }
}
