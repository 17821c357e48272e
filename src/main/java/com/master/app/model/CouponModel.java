/*
 * Builds a paged coupon list for BaseListModel. loadData sends page, stamp, type, category id and
 * an anchor id to RequestApi.getCouponList, and initList parses each array element into a
 * CouponEntity. Page 1 sends "0" as the anchor. The id of the first coupon parsed on page 1 is
 * kept as firstId and sent with each later page.
 */
package com.master.app.model;

import com.master.app.model.entity.CouponEntity;
import com.master.common.base.listview.BaseListModel;
import com.master.common.https.api.RequestApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CouponModel extends  BaseListModel<CouponEntity> {

    private static final String TAG =CouponModel.class.getSimpleName();
    private String firstId;
    private int type = 0;
    public void setFirstId(String firstId) {
        this.firstId = firstId;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String mCid;

    public void setCid(String cid) {
        mCid = cid;
    }

    @Override
    public void loadData(int page, long stamp) {
        RequestApi.getCouponList(page ==1?"0":firstId, type, mCid, page, stamp, requestHandler, TAG);
    }

    @Override
    public ArrayList<CouponEntity> initList(JSONArray array) throws JSONException {
        ArrayList<CouponEntity> list =new ArrayList<>();
        for (int i = 0, len = array.length(); i < len; i++) {
            CouponEntity entity = new CouponEntity();
            entity.fromJson(array.getString(i));
            list.add(entity);
            // mPage comes from BaseListModel. Only element 0 of a page-1 result updates the
            // anchor, so parsing later pages never moves it.
            if (mPage == 1) {
                if(i==0){
                    firstId = entity.id;
                }

            }
        }
        return list;
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
