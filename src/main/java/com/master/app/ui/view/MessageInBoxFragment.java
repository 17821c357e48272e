/*
 * Shows a paged list of messages fetched with RequestApi.userMsgList and opens MailDetailsAct when
 * a row is tapped. setView builds the adapter over mlist and requests page 1. Pull-to-refresh
 * resets page to 1. Load more comes from the list widget, or from onScrollStateChanged when
 * scrolling stops on the last row, and advances page only while the server's more flag is 1. Each
 * response callback writes total, more and count, replaces or extends mlist, and chooses the page
 * state and the list's pull mode. onActivityResult marks a row as seen using the detail screen's
 * result code.
 */
package com.master.app.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.model.entity.MessageEntity;
import com.master.app.ui.MailDetailsAct;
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

public class MessageInBoxFragment extends BaseFragment
        implements OnRefreshListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    private static final String TAG = MessageInBoxFragment.class.getSimpleName();

    /**
     * Assigned by MessageInBoxFragment_ViewBinding from the inflated fragment_listview layout, and
     * set back to null by unbind.
     */
    @BindView(R.id.lv_listview_content) XListView mListView;

    private MessageAdapter mAdapter;
    /**
     * Passed to MessageAdapter in setView; every load clears or extends this list and then calls
     * notifyDataSetChanged.
     */
    private final ArrayList<MessageEntity> mlist = new ArrayList<>();

    /**
     * These fields are overwritten by each successful response, and page starts at 1 for the
     * first request.
     */
    private int total = 0;
    /**
     * Only a value of 1 lets onLoadMore request the next page; any other value switches auto load
     * more off.
     */
    private int more = 0;
    private int count = 1;
    /**
     * Page number sent with each request: onRefresh resets it to 1, onLoadMore increments it, and
     * onFailure steps it back.
     */
    private int page = 1;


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
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the refresh container repeats the request for the current page value, with
            // the same page state 2 that setView uses.
            case R.id.ll_container_refresh:
                setPageState(2);
                getData();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), MailDetailsAct.class);
        Bundle bundle = new Bundle();
        MessageEntity entity = (MessageEntity) parent.getAdapter().getItem(position);
        bundle.putString("id", entity.Id);
        bundle.putString("content", entity.content);
        // The row position is sent as an extra and also used as the request code; onActivityResult
        // uses the returned result code to choose the row to mark as seen.
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivityForResult(intent, position);
    }


    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 and re-enables auto load more, which onLoadMore clears on the
        // last page; the page-1 response clears mlist before adding rows.
        page = 1;
        mListView.isAutoLoadMore = true;
        getData();
    }


    @Override
    public void onLoadMore() {
        // more comes from the last successful response: for example, more 1 after page 2 requests
        // page 3. more 0 stops auto loading, and the no-more toast appears only past page 1, so a
        // one-page list shows no toast.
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
        RequestApi.userMsgList(page, new RequestHandler() {

            @Override
            public void onSucceed(HttpResponse result) {
                total = result.paginated.total;
                more = result.paginated.more;
                count = result.paginated.count;

                // An empty result leaves mlist untouched and turns pulling off.
                if (total == 0) {
                    setPageState(3);
                    mListView.setMode(Mode.DISABLED);
                } else {
                    // Page 1 replaces the rows and later pages append to them; for example, page 2
                    // with 10 items after 10 rows gives 20.
                    if (page == 1 && mlist.size() != 0) {
                        mlist.clear();
                    }

                    try {
                        // If result.data is not a JSON array, the catch below skips parsing, but
                        // the adapter, list and page state are still updated afterwards.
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

                    // A single page (page 1 with more 0) allows only pull from start; any other
                    // case allows both ends, so load more stays reachable.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A positive result code is read as a one-based row index; for example, result code 3
        // marks mlist index 2 as seen.
        if (resultCode > 0) {
            mlist.get(resultCode - 1).see = 1;
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Auto load more fires only while isAutoLoadMore is true. onLoadMore clears that flag
            // once more is 0, and onRefresh sets it again.
            if (mListView.isAutoLoadMore && view.getLastVisiblePosition() == view.getCount() - 1) {
                onLoadMore();
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
