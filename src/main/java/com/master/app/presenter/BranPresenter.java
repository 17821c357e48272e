/*
 * List presenter for brand entries that supplies a BrandModel to the base list presenter.
 */
package com.master.app.presenter;

import com.master.app.model.BrandModel;
import com.master.app.model.entity.BrandEntity;
import com.master.common.base.listview.BaseListModel;
import com.master.common.base.listview.BaseListPresenter;
import com.master.common.base.listview.BaseListViewContract;

public class BranPresenter extends BaseListPresenter<BrandEntity> {

    private BrandModel mModel;

    public BranPresenter(BaseListViewContract.View<BrandEntity> view) {
        super(view);
    }

    /**
     * Builds a fresh BrandModel on each call and keeps it in mModel, replacing any earlier
     * instance.
     */
    @Override
    public BaseListModel<BrandEntity> getModel() {
        mModel = new BrandModel();
        return mModel;
    }
}
