/*
 * Shows one tab's list of orders, filtered by a sort key that the parent sets before the fragment
 * resumes. Data flows from TaoBaoOrderPresenter back through the OrderContract.View callbacks.
 * These fill the mlist that backs the adapter, switch the XListView's pull and load modes and set
 * the page state. Row actions such as delete, detail, share and buy again go from the adapter
 * listeners to the presenter. Headers from a refresh or an empty logged-in result are passed to
 * the parent through the Callback given to setCallback. A refresh broadcast reloads the list, and
 * reaching the end of the list requests the next page.
 */
package com.master.app.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensafen.wozheka.R;
import com.master.app.contract.OrderContract;
import com.master.app.model.entity.OrderEntity;
import com.master.app.model.entity.Person;
import com.master.app.presenter.TaoBaoOrderPresenter;
import com.master.app.ui.WebAct;
import com.master.app.ui.adapter.TaoBaoOrderAdapter;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.base.BaseFragment;
import com.master.common.https.entity.Header;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.ScreenUtils;
import com.master.common.widget.Mode;
import com.master.common.widget.OnRefreshListener;
import com.master.common.widget.xlistview.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TaoBaoOrderChildFragment extends BaseFragment implements OrderContract.View,
    View.OnClickListener,
    OnRefreshListener,
    AbsListView.OnScrollListener,
    CompoundButton.OnCheckedChangeListener,
    TaoBaoOrderAdapter.OnItemClickListener,
    TaoBaoOrderAdapter.OnDeleteItemListener {
  /**
   * Handed to the adapter in setView; a refresh replaces its content and a load appends to it.
   */
  private final ArrayList<OrderEntity> mlist = new ArrayList<>();

  private TaoBaoOrderAdapter mAdapter;
  private final TaoBaoOrderPresenter mPresenter = new TaoBaoOrderPresenter(this);
  /**
   * Row last chosen in onClickItem; the share-to-friends click and the permission result both read
   * this index.
   */
  private int mPosition;
  /**
   * Bound to the main looper, so the delayed paging in onLoadMore runs on the UI thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  private TextView mtv_refresh;
  public static final String ACTION_REFRESH_ORDER = "action_refresh_order";

  @BindView(R.id.lv_listview_content)
  XListView mListView;

  private TaoBaoOrderFragment.Callback mCallback;

  private String mSort = "all";   //默认值

  public void setSort(String sort) {
    this.mSort = sort;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Loads only when logged out or when no rows are held yet, so returning to a filled tab while
    // logged in keeps its rows. The sort is passed before onCreate so the first request uses this
    // tab's filter.
    if (!Person.isLogin() || mlist.size() <= 0) {
      mPresenter.setSort(mSort);
      mPresenter.onCreate(mContext);
      registerReceiver(new String[]{ACTION_REFRESH_ORDER});
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Cancels image requests under the list's tag while the fragment is paused.
    Picasso.with(getContext()).cancelTag("key_order_tag");
  }

  @Override
  public void onDestroy() {
    // Unregistering a receiver that was never registered throws, so the failure is caught and only
    // logged.
    try {
      mContext.unregisterReceiver(mInternalReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override
  protected View initView(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(com.master.app.R.layout.fragment_listview, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  protected void setView() {
    // The list starts disabled with no divider; onRefreshData switches it to Mode.BOTH with 5dp
    // dividers once rows arrive.
    miv_promt.setVisibility(View.VISIBLE);
    mtv_promt.setText(AppManager.getString(com.master.app.R.string.order_no_order));
    mAdapter = new TaoBaoOrderAdapter(mContext, mlist, this);
    mListView.setMode(Mode.DISABLED);
    mListView.setDividerHeight(ScreenUtils.dip2px(0));
    mListView.setAdapter(mAdapter);
    setPageState(2);

    mAdapter.setOnDeleteItemListener(this);
    mAdapter.setOnItemClickListener(this);

    initText();
  }

  private void initText() {
    int padding_left = ScreenUtils.dip2px(8);
    int padding_top = ScreenUtils.dip2px(5);

    // Builds the refresh button in code inside the prompt area; its ID sends its clicks to the
    // first case of onClick.
    mtv_refresh = new TextView(mContext);
    // -2 is WRAP_CONTENT, for both width and height.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
    mtv_refresh.setLayoutParams(params);
    mll_promt.addView(mtv_refresh);

    ColorStateList color1 = mContext.getResources().getColorStateList(com.master.app.R.color.white);

    mtv_refresh.setPadding(padding_left, padding_top, padding_left, padding_top);
    mtv_refresh.setTextColor(color1);
    mtv_refresh.setText(com.master.app.R.string.app_click_refresh);
    mtv_refresh.setGravity(Gravity.CENTER);
    mtv_refresh.setId(com.master.app.R.id.tv_order_refresh);
    mtv_refresh.setTextSize(14);
    mtv_refresh.setBackgroundResource(com.master.app.R.drawable.selector_button_login);

    mtv_refresh.setOnClickListener(this);
  }

  @Override
  protected void setListener() {
    mListView.setOnScrollListener(this);
    mListView.setXListViewListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case com.master.app.R.id.tv_order_refresh:
      // Both refresh controls reload from the first page and put back page state 2, the state
      // setView starts in.
      case R.id.ll_container_refresh:
        mPresenter.onRefresh();
        setPageState(2);
        break;
      case R.id.tv_share_to_friends:
        // Reads mPosition, the row last opened through onClickItem.
        String order_id = mAdapter.getItem(mPosition).order_id;
        String item_id = mAdapter.getItem(mPosition).item_id;
        mPresenter.onGetShareInfo(order_id, item_id);
        break;
      case R.id.tv_buy_again:
        try {
          mPresenter.onSearch(mAdapter.getItem(mPosition).item_id);
        } catch (Exception e) {
          e.printStackTrace();
        }

        break;
      case R.id.tv_order_share:
        // The clicked view's tag must hold the row position as an Integer.
        final OrderEntity entity = (OrderEntity) mAdapter.getItem((int) v.getTag());
        mPresenter.onGetOrderShareInfo(entity.order_id, entity.item_id);
        break;
    }
  }

  @Override
  public void onRefresh() {
    mPresenter.onRefresh();
    // Turns automatic paging back on after onNoMoreData has turned it off.
    mListView.isAutoLoadMore = true;
  }

  @Override
  public void onLoadMore() {
    // Waits 300 ms on the main thread before asking the presenter for the next page.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        mPresenter.onLoad();
      }
    }, 300);
  }

  @Override
  public void onRefreshData(ArrayList<OrderEntity> list, Header header) {
    // Replaces the rows instead of appending, then allows pulling from both ends.
    mlist.clear();
    mlist.addAll(list);

    mAdapter.notifyDataSetChanged();
    mListView.onRefreshComplete();
    mListView.setMode(Mode.BOTH);
    mListView.setDividerHeight(ScreenUtils.dip2px(5));
    mListView.setVisibility(View.VISIBLE);
    this.setPageState(1);

    // Passes the header up so the parent can show the tracking row and its title.
    if (mCallback != null) {
      mCallback.setUrl(header);
    }
  }

  @Override
  public void onLoadData(ArrayList<OrderEntity> list) {
    // Appends one page; notifyData then ends the refresh indicator and picks the page state.
    mlist.addAll(list);
    mListView.setDividerHeight(ScreenUtils.dip2px(5));
    mListView.setVisibility(View.VISIBLE);
    notifyData();

    this.setPageState(1);
  }

  @Override
  public void onLoadFailure() {
    // Keeps the current rows and only stops the indicator and recomputes visibility.
    notifyData();
  }

  @Override
  public void onNoDataLogin(Header header) {
    // Unlike onNoDataNoLogin, this also shows the prompt with its refresh button and forwards the
    // header.
    mlist.clear();
    mAdapter.notifyDataSetChanged();
    mListView.setMode(Mode.DISABLED);
    mListView.setDividerHeight(ScreenUtils.dip2px(0));
    mListView.setVisibility(View.GONE);
    this.setPageState(3);

    mll_promt.setVisibility(View.VISIBLE);
    mtv_refresh.setVisibility(View.VISIBLE);

    if (mCallback != null) {
      mCallback.setUrl(header);
    }
  }

  @Override
  public void onNoDataNoLogin() {
    mlist.clear();
    mAdapter.notifyDataSetChanged();
    mListView.setMode(Mode.DISABLED);
    mListView.setDividerHeight(ScreenUtils.dip2px(0));
    mListView.setVisibility(View.GONE);
    this.setPageState(3);
  }

  @Override
  public void onNoMoreData() {
    // Leaves only pull-to-refresh and stops onScrollStateChanged from paging.
    mListView.setMode(Mode.PULL_FROM_START);
    mListView.isAutoLoadMore = false;
  }

  @Override
  public void onShareSuccessRefreshListView(String id, String is_day_share) {
    // With "1", every row loses its share text; otherwise only rows whose order_id equals id do.
    // Example: id "A", flag "0", rows A and B: only A is cleared.
    boolean isDayShare = is_day_share.equals("1");

    int size = mAdapter.getData().size();

    for (int i = 0; i < size; i++) {
      if (isDayShare) {
        mAdapter.getItem(i).share_title = "";
        mAdapter.getItem(i).share_info = "";
      } else {
        if (id.equals(mAdapter.getItem(i).order_id)) {
          mAdapter.getItem(i).share_title = "";
          mAdapter.getItem(i).share_info = "";
        }
      }
    }

    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onDeleteOrderSuccess(int position) {
    // A negative position leaves the list untouched.
    if (position > -1) {
      mAdapter.getData().remove(position);
      mAdapter.notifyDataSetInvalidated();
    }
  }

  @Override
  public boolean requestReadPermission() {
    // Returns false when a request was made; the answer arrives in onRequestPermissionsResult
    // under request code 0.
    boolean granted = true;

    int flag = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (flag != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[]{
        Manifest.permission.WRITE_EXTERNAL_STORAGE
      }, 0);
      granted = false;
    }

    return granted;
  }

  @Override
  public void onLoading() {
    Activity act = getActivity();
    if (act != null) {
      ((BaseActivity) act).createDlg();
    }
  }

  @Override
  public void onComplete() {
    Activity act = getActivity();
    if (act != null) {
      ((BaseActivity) act).closeDlg();
    }
  }

  @Override
  public void startAct(Class<?> cls, Bundle bundle) {
    startIntent(cls, bundle);
  }

  @Override
  public void startIntent(Class<?> cla, Bundle bundle) {
    Intent intent = new Intent(mContext, cla);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    // Every launch uses request code 101.
    startActivityForResult(intent, 101);
  }

  @Override
  public void onStartAnim() {
    mll_promt.setVisibility(View.GONE);
  }

  @Override
  public void onStopAnim() {
  }

  private void notifyData() {
    mListView.onRefreshComplete();
    mAdapter.notifyDataSetChanged();
    int len = mlist.size();
    // An empty list is hidden, with page state 4, only while mll_refresh is gone; otherwise the
    // list stays visible with page state 1.
    if (len <= 0 && View.GONE == mll_refresh.getVisibility()) {
      mListView.setMode(Mode.DISABLED);
      mListView.setVisibility(View.GONE);
      this.setPageState(4);
    } else {
      mListView.setVisibility(View.VISIBLE);
      this.setPageState(1);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    Picasso picasso = Picasso.with(getContext());
    switch (scrollState) {
      // Images load while the list is idle or being dragged, and pause during a fling.
      case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
      case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        picasso.resumeTag("key_order_tag");
        break;
      case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        picasso.pauseTag("key_order_tag");
        break;
    }

    // When scrolling stops on the last position and paging is allowed, the next page loads.
    // Example: count 20, last visible 19, so onLoadMore runs.
    if (scrollState == SCROLL_STATE_IDLE && mListView.isAutoLoadMore &&
        view.getLastVisiblePosition() == view.getCount() - 1) {
      onLoadMore();
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

  }

  @Override
  public void onDelete(int position) {
    // Passes the position along so onDeleteOrderSuccess can remove the same row.
    mPresenter.onDeleteItem(mAdapter.getItem(position).order_id, mAdapter.getItem(position).is_order, position);
  }

  @Override
  public void onClickItem(int position) {
    this.mPosition = position;
    String url = mAdapter.getItem(position).order_detail_url;
    // Rows without a detail URL ignore taps, but mPosition is still updated.
    if (!TextUtils.isEmpty(url)) {
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      startIntent(WebAct.class, bundle);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 0:
        // Code 0 matches the request in requestReadPermission; once it is granted, the share
        // request is made for mPosition.
        if (CommonUtils.checkGrantResults(grantResults)) {
          String order_id = mAdapter.getItem(mPosition).order_id;
          String item_id = mAdapter.getItem(mPosition).item_id;
          mPresenter.onGetShareInfo(order_id, item_id);
        }
        break;
    }
  }

  public void refreshListView(String is_day_share) {
    // Unlike onShareSuccessRefreshListView, this clears rows only when the flag is "1"; any other
    // value just redraws.
    boolean isDayShare = is_day_share.equals("1");

    int size = mAdapter.getData().size();

    for (int i = 0; i < size; i++) {
      if (isDayShare) {
        mAdapter.getItem(i).share_title = "";
        mAdapter.getItem(i).share_info = "";
      }
    }
    mAdapter.notifyDataSetChanged();
  }

  @Override
  protected void handleReceiver(@NonNull Intent intent) {
    // Every received broadcast reloads from the first page.
    onRefresh();
  }

  public void setCallback(TaoBaoOrderFragment.Callback callback) {
    mCallback = callback;
  }
}
