/*
 * Shows search results for a keyword in a pull-to-refresh list, with a header that explains when
 * an item earns no rebate and can offer a button that opens a shopping app. A keyword reaches the
 * presenter through onSearch, and the presenter answers through the view callbacks (onShowData,
 * onLoadData, onNoRebate, onError and the loading hooks), which fill or clear mList, the list
 * handed to SearchAdapter. A keyword that arrives before onActivityCreated is stored and replayed
 * once the view exists. After that, mLastSearchKey and mSort drive refresh and load-more.
 * onNoRebate picks mopen_type, and onClick reads it to choose which app the header button
 * launches.
 */
package com.master.app.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.contract.SortContract;
import com.master.app.model.entity.SortEntity;
import com.master.app.presenter.SortPresenter;
import com.master.app.ui.adapter.SearchAdapter;
import com.master.common.base.BaseFragment;
import com.master.common.https.entity.Status;
import com.master.common.notification.Notification;
import com.master.common.utils.CommonUtils;
import com.master.common.widget.Mode;
import com.master.common.widget.OnRefreshListener;
import com.master.common.widget.xlistview.XListView;

import java.util.ArrayList;

public class SortFragment extends BaseFragment implements SortContract.View, AdapterView.OnItemClickListener
                                                        , OnRefreshListener {
    @BindView(R.id.lv_search_list)      XListView mlv_list;
    @BindView(R.id.tv_container_promt)  TextView mtv_promt;

    private TextView mNoRebate_name;
    private TextView mNoRebate_content;
    private SearchAdapter mAdapter;
    private LinearLayout mll_title_container;
    private TextView mtv_recommend_title;
    private TextView mtv_to_taobao;
    private LinearLayout mll_header;

    /**
     * Backing list given to SearchAdapter at construction; it is replaced by onShowData and
     * appended to by onLoadData.
     */
    private ArrayList<SortEntity> mList = new ArrayList<>();
    private SortContract.Presenter mPresenter = new SortPresenter(this);
    /**
     * Sort key sent with every search, refresh and load-more request; setSort only affects the
     * next request.
     */
    private String mSort = "default";
    /**
     * Keyword held while the view is not created, replayed by onActivityCreated; the last call
     * before creation wins.
     */
    private String mSearchKey = null;
    /**
     * Last keyword actually sent to the presenter; refresh and load-more reuse it, so they pass
     * null if no search has been sent yet.
     */
    private String mLastSearchKey = null;
    /**
     * True between onActivityCreated and onDestroyView; decides whether onSearch sends or only
     * stores the keyword.
     */
    private boolean mIsCreate = false;
    /**
     * Compared in onClick; only "taobao", "tmall" and "jingdong" launch an app, and any other
     * value from the server makes the button do nothing.
     */
    private String mopen_type = "taobao"; // 默认打开淘宝

    public void setSort(String sort){
        mSort = sort;
    }

    /**
     * Before creation the keyword is only stored, even if empty. Afterwards only a non-empty
     * keyword that differs from mLastSearchKey is sent, so searching "shoes" twice sends one
     * request, and changing mSort alone does not re-run the same keyword.
     */
    public void onSearch(String keywords){
        if (!mIsCreate)
            mSearchKey = keywords;
        else if (!TextUtils.isEmpty(keywords) && !keywords.equals(mLastSearchKey)){
            mLastSearchKey = keywords;
            mPresenter.onSearch(keywords, mSort);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set before the replay so onSearch takes the sending branch instead of
        // storing the keyword again.
        mIsCreate = true;
        if (!TextUtils.isEmpty(mSearchKey)) {
            onSearch(mSearchKey);
        }
    }

    @Override
    public void onDestroyView() {
        // Searches arriving while the view is gone are stored and replayed on the next
        // onActivityCreated.
        mIsCreate = false;
        super.onDestroyView();
    }
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(com.master.app.R.layout.fragment_search_list, container, false);
    }

    @Override
    protected void setView() {
        mtv_promt.setText(com.master.app.R.string.search_tip_no_result);
        // The header is inflated on its own and attached to the list, so its views are looked up
        // on this view rather than bound by id.
        View view = View.inflate(mContext, com.master.app.R.layout.view_recommended_goods_header, null);

        mll_header = (LinearLayout)view.findViewById(com.master.app.R.id.ll_recommended_goods_header);

        mNoRebate_name = (TextView)view.findViewById(com.master.app.R.id.tv_recommended_goods_name);
        mNoRebate_content = (TextView)view.findViewById(com.master.app.R.id.tv_recommended_goods_content);
        mll_title_container = (LinearLayout)view.findViewById(com.master.app.R.id.ll_recommended_goods_container);
        mtv_recommend_title = (TextView)view.findViewById(com.master.app.R.id.tv_recommended_goods_title);
        mtv_to_taobao = (TextView)view.findViewById(com.master.app.R.id.tv_to_taobao);

        mlv_list.addHeaderView(view, null, true);
        mlv_list.setHeaderDividersEnabled(false);
        mAdapter = new SearchAdapter(getContext(), mList);
        mlv_list.setAdapter(mAdapter);
        // Pull gestures stay off until the first non-empty result; onShowData then switches to
        // Mode.BOTH.
        mlv_list.setMode(Mode.DISABLED);

        mPresenter.setContext(getActivity());
    }

    @Override
    protected void setListener() {
        mlv_list.setOnItemClickListener(this);
        mlv_list.setXListViewListener(this);
        mtv_to_taobao.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Any failure reading the tapped row, such as a row with no SortEntity behind it, is
            // caught and printed.
            SortEntity entity = (SortEntity)parent.getAdapter().getItem(position);
            String openid = entity.openid;
            // openid is preferred; item_id is the fallback when openid is empty.
            if (TextUtils.isEmpty(openid))
                openid = entity.item_id;
            mPresenter.onSearchTao(openid, entity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.onRefresh(mLastSearchKey, mSort);
    }

    @Override
    public void onLoadMore() {
        mPresenter.onLoadMore(mLastSearchKey, mSort);
    }

    @Override
    public void onShowData(ArrayList<SortEntity> list) {
        // Replaces the contents. On a null or empty list the list is cleared and the no-result
        // prompt is shown. Otherwise the list enables both pull modes, scrolls to the top and
        // replaces the prompt.
        mList.clear();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            mlv_list.onRefreshComplete();
            mlv_list.setMode(Mode.BOTH);
            mlv_list.setSelection(0);
            mlv_list.setVisibility(View.VISIBLE);
            mtv_promt.setVisibility(View.GONE);
        }else{
            mAdapter.notifyDataSetChanged();
            mlv_list.onRefreshComplete();
            mtv_promt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadData(ArrayList<SortEntity> list) {
        // Appends a further page to the current results without resetting the scroll position.
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        mlv_list.onRefreshComplete();
    }

    @Override
    public void onNoData() {
        if (mll_refresh != null)
            mll_refresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartAnim() {
        // Hides the list while loading; it becomes visible again through onShowData or onNoRebate.
        setPageState(2);
        mlv_list.setVisibility(View.GONE);
    }

    @Override
    public void onStopAnim() {
        setPageState(1);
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
    public void startAct(Class<?> clas, Bundle bundle) {
        startIntent(clas, bundle);
    }

    @Override
    public void onError() {
        // Runs only while the fragment is added and the adapter exists. It empties both mList and
        // the adapter's own data, then shows the no-rebate prompt text.
        if (mList != null && mAdapter != null && isAdded()) {
            mList.clear();
            if (mAdapter != null) {
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
            }
            if (mll_promt != null){
                mtv_promt.setText(com.master.app.R.string.search_sorry_no_rebate_goods);
                mtv_promt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNoRebate(Status status, ArrayList<SortEntity> list) {
        // By default the header shows the item title and error text, hides the recommendation
        // title and shows the button. With recommendations, the title is shown, the button is
        // hidden and the items fill the list. Without them, the button target and text are chosen
        // below.
        if (mList != null && mAdapter != null && isAdded()) {
            mList.clear();
            mAdapter.clear();
            mlv_list.setVisibility(View.VISIBLE);

            mll_header.setVisibility(View.VISIBLE);
            mll_title_container.setVisibility(View.GONE);
            mtv_to_taobao.setVisibility(View.VISIBLE);

            if (mNoRebate_name != null && !TextUtils.isEmpty(status.item_title))
                mNoRebate_name.setText(status.item_title);
            if (mNoRebate_content != null && !TextUtils.isEmpty(status.errorDesc))
                mNoRebate_content.setText(status.errorDesc);

            if (list.size() > 0 && mlv_list != null) {
                mll_title_container.setVisibility(View.VISIBLE);
                mtv_to_taobao.setVisibility(View.GONE);

                if (mtv_recommend_title != null && !TextUtils.isEmpty(status.recommend_title))
                    mtv_recommend_title.setText(status.recommend_title);

                // The same items go into mList and, through setData, into the adapter.
                mList.addAll(list);
                mAdapter.setData(list);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                    mlv_list.setSelection(0);
                }
            }else{
                // recommend_jc_goapp wins when set. Otherwise the first of taobao, tmall and
                // jingdong found in show_guide_img is used, checked in that order, and if none is
                // found the previous mopen_type stays. Example: an empty goapp and a
                // show_guide_img containing "tmall" gives "tmall".
                if (!TextUtils.isEmpty(status.recommend_jc_goapp)) {
                    mopen_type = status.recommend_jc_goapp;
                } else if (status.show_guide_img.contains("taobao")){
                    mopen_type = "taobao";
                } else if (status.show_guide_img.contains("tmall")) {
                    mopen_type = "tmall";
                } else if (status.show_guide_img.contains("jingdong")) {
                    mopen_type = "jingdong";
                }
                // For jingdong the button always shows the JD string; for other types it is shown
                // only when recommend_jc_title is non-empty and then carries that title.
                if ("jingdong".equalsIgnoreCase(mopen_type)) {
                    if (mtv_to_taobao != null)
                        mtv_to_taobao.setText(getString(com.master.app.R.string.str_to_jd));
                    mtv_to_taobao.setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(status.recommend_jc_title))
                        mtv_to_taobao.setVisibility(View.GONE);
                    else {
                        if (mtv_to_taobao != null && !TextUtils.isEmpty(status.recommend_jc_title))
                            mtv_to_taobao.setText(status.recommend_jc_title);
                        mtv_to_taobao.setVisibility(View.VISIBLE);
                    }
                }

                mll_title_container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The refresh container hides itself and repeats the last keyword with the current sort.
        // The header button launches an app by package name for mopen_type, and a true result from
        // launchApp leads to that app's not-installed toast.
        switch (v.getId()){
            case R.id.ll_container_refresh:
                mll_refresh.setVisibility(View.GONE);
                mPresenter.onRefresh(mLastSearchKey, mSort);
                break;

            case R.id.tv_to_taobao:
                if ("taobao".equalsIgnoreCase(mopen_type)) {
                    if (CommonUtils.launchApp("com.taobao.taobao"))
                        Notification.showToastMsg(com.master.app.R.string.toast_not_installed_taobao);
                }else if ("tmall".equalsIgnoreCase(mopen_type)) {
                    if (CommonUtils.launchApp("com.tmall.wireless"))
                        Notification.showToastMsg(com.master.app.R.string.toast_not_installed_tmall);
                }else if ("jingdong".equalsIgnoreCase(mopen_type)) {
                    if (CommonUtils.launchApp("com.jingdong.app.mall"))
                        Notification.showToastMsg(com.master.app.R.string.toast_not_installed_jd);
                }
                break;
        }
    }
}
