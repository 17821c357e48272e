/*
 * Loads the paged coupon feed of the home screen and, for page 1, also its slider and menu.
 * onRefresh restarts at page 1, and onLoad requests the next page only while more is positive.
 * Both store the list listener. The slider and menu listeners are set separately and may stay
 * null. Page 1 is requested with anchor "0", and the first coupon's id from that page becomes the
 * anchor sent for later pages. The request callbacks share mPage, more and id with these methods.
 */
package com.master.app.model;

import android.text.TextUtils;

import com.master.app.R;
import com.master.app.contract.HomeContract;
import com.master.app.model.entity.CouponEntity;
import com.master.app.model.entity.HomeCateEntity;
import com.master.app.model.entity.SliderEntity;
import com.master.common.base.listview.BaseListViewContract;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeModel implements HomeContract.Model {

    private static final String TAG = HomeModel.class.getSimpleName();
    /**
     * Receives page results. It is replaced on every onRefresh and on each onLoad that actually
     * sends a request.
     */
    private BaseListViewContract.BaseListChangeListener<CouponEntity> mListener;
    private HomeContract.OnSliderChangeListener onSliderChangeListener;
    private HomeContract.OnMenuChangeListener onMenuChangeListener;

    private int mPage = 1;
    private int more = 0;
    /**
     * Anchor for later pages: the id of the first coupon in the latest page-1 response. It is null
     * until one arrives.
     */
    private String id;

    @Override
    public void setOnMenuChangeListener(HomeContract.OnMenuChangeListener listener) {
        onMenuChangeListener = listener;
    }

    @Override
    public void onLoad(BaseListViewContract.BaseListChangeListener<CouponEntity> listener) {

        if (more > 0) {
            mListener = listener;
            mPage++;
            loadData(mPage);

        } else {
            // The no-more toast appears only after paging past page 1.
            if (mPage > 1) {
                Notification.showToastMsg(R.string.toast_no_more);
            }
            mListener.onFailure();
            mListener.onNoMoreData();
        }
    }

    @Override
    public void onRefresh(BaseListViewContract.BaseListChangeListener<CouponEntity> listener) {
        mListener = listener;
        mPage = 1;
        loadData(mPage);
    }

    private void loadData(int page) {
        // The empty string and TAG are passed as given, and TAG lets cancelRequest abort this
        // request. The callbacks branch on the captured page argument but adjust the field mPage,
        // so each response is judged by the page it was sent for.
        RequestApi.newHome(page == 1 ? "0" : id, "", page, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                ArrayList<CouponEntity> list = new ArrayList<>();
                String data = result.data;
                if(TextUtils.isEmpty(data)){
                    reportEmpty(page, list);
                }else{
                    try {
                        JSONObject object =new JSONObject(data);
                        String slider =object.optString("slider");
                        String items =object.optString("items");
                        String menu =object.optString("menu");
                        if (TextUtils.isEmpty(items)) {
                            reportEmpty(page, list);
                        } else {
                            JSONArray array = new JSONArray(items);
                            for (int i = 0, len = array.length(); i < len; i++) {
                                CouponEntity couponEntity = new CouponEntity();
                                couponEntity.fromJson(array.getString(i));
                                list.add(couponEntity);
                                // Only the first coupon of a page-1 response sets the anchor id.
                                if (page == 1) {
                                    if(i == 0){
                                        id=couponEntity.id;
                                    }

                                }
                            }
                            List<HomeCateEntity> cateList = new ArrayList<>();
                            // Menu and slider are parsed only for page 1, and before the list
                            // listener is called, so both header listeners are updated ahead of
                            // the refresh. A missing menu makes optString return "", and new
                            // JSONArray("") throws, which sends the whole response to the catch
                            // block as an error.
                            if (page == 1) {
                                JSONArray menuArray = new JSONArray(menu);
                                for (int i = 0, len = menuArray.length(); i < len; i++) {
                                    HomeCateEntity cateEntity = new HomeCateEntity();
                                    cateEntity.fromJson(menuArray.getString(i));
                                    cateList.add(cateEntity);
                                }
                                SliderEntity sliderEntity = new SliderEntity();
                                sliderEntity.fromJson(slider);
                                if (onSliderChangeListener != null) {
                                    onSliderChangeListener.onChange(sliderEntity);
                                }
                                if (onMenuChangeListener != null) {
                                    onMenuChangeListener.onMenu(cateList);
                                }
                            }

                            // more changes on responses with items; an empty load-more response
                            // sets it to 0, other empty responses keep the old value.
                            more = result.paginated.more;
                            if (page == 1) {
                                mListener.onRefresh(list, more);
                            } else {
                                mListener.onLoad(list);
                            }
                        }
                    }catch (Exception e){
                        // All exceptions land here, including a missing paginated block, and all
                        // of them report onError(null). Like onError and onFailure, this path
                        // lowers mPage.
                        e.printStackTrace();
                        if (mPage > 1) mPage--;
                        mListener.onError(null);
                    }
                }
            }

            @Override
            public void onError(HttpResponse result) {
                if (mPage > 1) mPage--;
                mListener.onError(result);
            }

            @Override
            public void onFailure() {
                if (mPage > 1) mPage--;
                mListener.onFailure();
                Notification.showToastMsg(R.string.toast_network_request_error);
            }
        }, TAG);
    }

    /** An empty page 1 is an empty refresh; an empty later page appends nothing and ends paging. */
    private void reportEmpty(int page, ArrayList<CouponEntity> list) {
        // mPage is left as onLoad raised it. With more set to 0, the next onLoad takes the no-more
        // branch instead of sending a request.
        if (page == 1) {
            mListener.onRefresh(list, more);
        } else {
            more = 0;
            mListener.onLoad(list);
        }
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }

    @Override
    public void setOnSliderChangeListener(HomeContract.OnSliderChangeListener sliderChangeListener) {
        onSliderChangeListener = sliderChangeListener;
    }
}
