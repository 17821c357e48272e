/*
 * Loads one list of brand entries through RequestApi.rebateMallList and turns each element of the
 * returned JSON array into a BrandEntity. BaseListModel handles paging and delivering results.
 */
package com.master.app.model;

import com.master.app.model.entity.BrandEntity;
import com.master.common.base.listview.BaseListModel;
import com.master.common.https.api.RequestApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BrandModel extends BaseListModel<BrandEntity> {

    private static final String TAG = BrandModel.class.getSimpleName();
    @Override
    public void loadData(int mPage, long mStamp) {
        // The page and stamp arguments are ignored, so every load sends the same request. TAG lets
        // cancelRequest abort it.
        RequestApi.rebateMallList(requestHandler,TAG);
    }

    @Override
    public ArrayList<BrandEntity> initList(JSONArray array) throws JSONException {
        ArrayList<BrandEntity> list =new ArrayList<>();
        for (int i = 0, len = array.length(); i < len; i++) {
            BrandEntity entity =new BrandEntity();
            entity.fromJson(array.getString(i));
            list.add(entity);
        }
        return list;
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
