/*
 * Full-screen, top-anchored dialog that shows a grid of CateEntity items and closes when its close
 * icon or background view is tapped. The list is fixed in the constructor, but the grid only gets
 * an adapter when setSelected runs, so nothing is shown until then. Set the item click listener
 * with setmOnItemClickListener before calling setSelected, because setSelected copies the field
 * into the grid at that moment and a later change is not picked up.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.app.R;
import com.master.app.model.entity.CateEntity;
import com.master.app.ui.adapter.CateAdpter;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Desc: 分类列表弹出窗口
 */
public class CateDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Backing list handed to a new CateAdpter on every setSelected call.
     */
    private ArrayList<CateEntity> mlist;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private TextView mtv_bg;
    private ImageView miv_close;
    private GridView mGridView;

    public CateDialog(Context context, ArrayList<CateEntity> list) {
        super(context, R.style.Dialog_Common_Transparent);
        this.mlist = list;
    }

    @Override
    protected void initDialog() {
        setWidth(ScreenUtils.getScreenWidth());
        setHeight(ScreenUtils.getScreenHeight());
        setContentView(R.layout.view_dialog_cate);
        setGravity(Gravity.TOP);
        setAnimation(R.style.Dialog_Anim_Down);
        // Taps outside the window also cancel, in addition to the two click targets handled in
        // onClick.
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        miv_close = (ImageView) mDialog.findViewById(R.id.iv_cate_close);
        mtv_bg = (TextView) mDialog.findViewById(R.id.tv_cate_background);
        mGridView = (GridView) mDialog.findViewById(R.id.gv_cate_container);
    }

    @Override
    public void setListener() {
        miv_close.setOnClickListener(this);
        mtv_bg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.rensafen.wozheka.R.id.iv_cate_close:
            // The close icon and the background label fall through to the same dismissal.
            case com.rensafen.wozheka.R.id.tv_cate_background:
                dismissDialog();

                break;
            default:
                break;
        }
    }

    /**
     * 设置按钮选中状态
     */
    public void setSelected(int current) {
        // Builds a fresh adapter on each call instead of updating the old one, so calling again
        // with another index replaces the grid's adapter and marks the new selected item.
        CateAdpter adpter = new CateAdpter(mContext, mlist);
        adpter.setSelected(current);
        mGridView.setAdapter(adpter);
        mGridView.setOnItemClickListener(mOnItemClickListener);
    }

    public void setmOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
