/*
 * Shows a paged list of messages fetched with RequestApi.userOutList and reloads it from page 1
 * when handleReceiver is called. registerReceiver is called with ACTION_REFRESH_OUTBOX in
 * onResume, and onPause unregisters mInternalReceiver from the activity. Paging follows the same
 * rules as MessageInBoxFragment. page advances on load more only while more is 1, page 1 replaces
 * the rows and later pages append, and each callback sets the page state and the pull mode.
 */
package com.master.app.ui.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.model.entity.MessageEntity;
import com.master.app.ui.adapter.MessageAdapter;
import com.master.common.base.BaseFragment;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;
import com.master.common.widget.Mode;
import com.master.common.widget.OnRefreshListener;
import com.master.common.widget.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageOutBoxFragment extends BaseFragment
        implements OnRefreshListener,
        AbsListView.OnScrollListener {

    private static final String TAG = MessageOutBoxFragment.class.getSimpleName();

    /**
     * Action passed to registerReceiver in onResume; any intent handed to handleReceiver reloads
     * the list from page 1.
     */
    public static final String ACTION_REFRESH_OUTBOX = "action_refresh_outbox";
    @BindView(R.id.lv_listview_content) XListView mListView;

    private MessageAdapter mAdapter;
    private final ArrayList<MessageEntity> mlist = new ArrayList<>();

    private int total = 0;
    private int more = 0;
    private int count = 1;
    /**
     * Page number sent with each request: onRefresh resets it to 1, onLoadMore increments it, and
     * onFailure steps it back.
     */
    private int page = 1;


    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume to pair with the unregister in onPause.
        registerReceiver(new String[] {ACTION_REFRESH_OUTBOX});
    }


    @Override
    public void onPause() {
        // Skipped when there is no receiver or no activity. An exception from unregistering, such
        // as for a receiver that is not registered, is printed and ignored, so super.onPause is
        // still reached.
        if (mInternalReceiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(mInternalReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }


    @Override
    protected void handleReceiver(@NonNull Intent intent) {
        // The base handling runs first, then the list reloads from page 1.
        super.handleReceiver(intent);
        onRefresh();
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(com.master.app.R.layout.fragment_listview, container, false);
    }


    @Override
    protected void setView() {

        mAdapter= new MessageAdapter(getActivity(), mlist);
        mListView.setAdapter(mAdapter);
        // Pulling stays off until the first response shows whether more pages exist.
        mListView.setMode(Mode.DISABLED);
        setPageState(2);
        getData();
    }


    @Override
    protected void setListener() {
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_refresh:
                setPageState(2);
                getData();
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 and re-enables auto load more; the page-1 response clears
        // mlist before adding rows.
        page = 1;
        mListView.isAutoLoadMore = true;
        getData();
    }


    @Override
    public void onLoadMore() {
        // For example, more 1 after page 2 requests page 3. more 0 stops auto loading, and the
        // no-more toast appears only past page 1.
        if (more == 1) {
            page++;
            getData();
        } else {
            mListView.isAutoLoadMore = false;
            mListView.onRefreshComplete();
            if (page > 1) Notification.showToastMsg(com.master.app.R.string.str_no_more);
        }
    }


    private void getData() {
        RequestApi.userOutList(page, new RequestHandler() {

            @Override
            public void onSucceed(HttpResponse result) {
                total = result.paginated.total;
                more = result.paginated.more;
                count = result.paginated.count;

                // An empty result also clears the rows and ends the refresh here, so rows from an
                // earlier load disappear.
                if (total == 0) {
                    mlist.clear();
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    setPageState(3);
                    mListView.setMode(Mode.DISABLED);
                } else {
                    // Page 1 replaces the rows and later pages append to them; for example, page 2
                    // with 10 items after 10 rows gives 20.
                    if (page == 1 && mlist.size() != 0) {
                        mlist.clear();
                    }

                    try {
                        JSONArray ja = new JSONArray(result.data);
                        int len = ja.length();
                        for (int i = 0; i < len; i++) {
                            MessageEntity entity = new MessageEntity();
                            entity.fromJson(ja.optString(i));
                            mlist.add(entity);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    setPageState(1);

                    // A single page allows only pull from start; any other case allows both ends,
                    // so load more stays reachable.
                    if (page == 1 && more == 0) {
                        mListView.setMode(Mode.PULL_FROM_START);
                    } else {
                        mListView.setMode(Mode.BOTH);
                    }
                }
            }


            @Override
            public void onError(HttpResponse result) {
                // Rows already loaded stay on screen; page state 4 is used only when there is
                // nothing to show.
                if (mlist.size() == 0) {
                    setPageState(4);
                } else {
                    setPageState(1);
                }
                mListView.onRefreshComplete();
                String errorDesc = result.status.errorDesc;
                Notification.showToastMsg(errorDesc);
            }


            @Override
            public void onFailure() {
                // page steps back to the last page loaded, so the next load more retries the
                // page that failed.
                if (page > 1) page--;
                if (mlist.size() == 0) {
                    setPageState(4);
                } else {
                    setPageState(1);
                }
                mListView.onRefreshComplete();
            }
        }, TAG);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Auto load more fires only while isAutoLoadMore is true, which onLoadMore clears once
            // more is 0.
            if (mListView.isAutoLoadMore && view.getLastVisiblePosition() == view.getCount() - 1) {
                onLoadMore();
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
