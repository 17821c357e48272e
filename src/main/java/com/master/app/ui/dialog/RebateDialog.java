/*
 * Shows a centered rebate card at 90% width with a TaoKeyEntity's image, title, reference price,
 * rebate amount and coupon marker. setView fills the card while it is showing. onClick runs a
 * two-step flow: the copy button swaps itself for a success row and may report onClickCopy without
 * closing. The close icon and the main button report cancel or sure through mOnButtonClick and
 * then dismiss.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.app.R;
import com.master.app.model.entity.TaoKeyEntity;
import com.master.common.AppManager;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

public class RebateDialog extends BaseDialog implements View.OnClickListener {
    private ImageView miv_rebate_picture;
    private TextView mtv_rebate_content;
    private TextView mtv_reference_price;
    private TextView mtv_rebate_rebate;
    private Button mbtn_to_taobao;
    private Button mbtn_cancel;
    private ImageView miv_close;

    private ImageView miv_coupon;
    private TextView mtv_copy_success;

    private LinearLayout mll_copy_success;
    /**
     * Entity last applied by setView. onClick reads it for the copy button, so that button relies
     * on setView having run first.
     */
    private TaoKeyEntity mEntity;

    public RebateDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        int width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        setWidth(width);

        setContentView(R.layout.view_dialog_rebate);
        setGravity(Gravity.CENTER);

        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        miv_rebate_picture = (ImageView) mDialog.findViewById(R.id.iv_dialog_rebate_picture);
        mtv_rebate_content = (TextView) mDialog.findViewById(R.id.tv_dialog_rebate_content);
        mtv_reference_price = (TextView) mDialog.findViewById(R.id.tv_dialog_rebate_reference_price);
        mtv_rebate_rebate = (TextView) mDialog.findViewById(R.id.tv_dialog_rebate_rebate);
        mbtn_to_taobao = (Button) mDialog.findViewById(R.id.btn_dialog_rebate_to_taobao);
        mbtn_cancel = (Button) mDialog.findViewById(R.id.btn_dialog_rebate_cancel);
        miv_close = (ImageView) mDialog.findViewById(R.id.iv_dialog_rebate_close);

        mll_copy_success = (LinearLayout) mDialog.findViewById(R.id.ll_copy_success);
        miv_coupon = (ImageView) mDialog.findViewById(R.id.iv_dialog_rebate_coupon);
        mtv_copy_success = (TextView) mDialog.findViewById(R.id.tv_copy_success);
    }

    @Override
    public void setListener() {
        mbtn_to_taobao.setOnClickListener(this);
        mbtn_cancel.setOnClickListener(this);
        miv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon and the main button dismiss the dialog even when no mOnButtonClick is
            // set.
            case com.rensafen.wozheka.R.id.iv_dialog_rebate_close:
                if (mOnButtonClick != null)
                    mOnButtonClick.onClickCancel();
                dismissDialog();
                break;
            // This button shows copys_bt_text as its label. It reveals the success row, hides
            // itself and leaves the dialog open. onClickCopy fires only when is_open_taobao equals
            // "1", ignoring case.
            case com.rensafen.wozheka.R.id.btn_dialog_rebate_cancel:
                mll_copy_success.setVisibility(View.VISIBLE);
                mbtn_cancel.setVisibility(View.GONE);
                if (mOnButtonClick != null && mEntity.is_open_taobao.equalsIgnoreCase("1"))
                    mOnButtonClick.onClickCopy();
                break;
            case com.rensafen.wozheka.R.id.btn_dialog_rebate_to_taobao:
                if (mOnButtonClick != null)
                    mOnButtonClick.onClickSure();
                dismissDialog();
                break;
        }
    }

    /**
     * Applies only while the dialog is showing and after initView has found the picture view, so
     * it must be called after showDialog. Each field is written only when non-empty, so an empty
     * value keeps whatever an earlier entity wrote.
     */
    public void setView(TaoKeyEntity entity) {
        if(mDialog!=null&&mDialog.isShowing()){
            if(miv_rebate_picture!=null){
                mEntity = entity;
                if (!TextUtils.isEmpty(entity.img))
                    Picasso.with(mContext).load(entity.img).placeholder(R.drawable.ic_img_bg).error(R.drawable.ic_img_bg).into(miv_rebate_picture);

                if (mtv_rebate_content != null && !TextUtils.isEmpty(entity.title))
                    mtv_rebate_content.setText(entity.title);

                if (mtv_reference_price != null && !TextUtils.isEmpty(entity.price)) {
                    // The resource string is used as a format pattern with the price as its only
                    // argument; if the resource is empty, the price line is skipped.
                    String str_price = AppManager.getString(R.string.str_reference_price);
                    if (!TextUtils.isEmpty(str_price)) {
                        str_price = String.format(str_price, entity.price);
                        mtv_reference_price.setText(str_price);
                    }
                }

                if (mtv_rebate_rebate != null && !TextUtils.isEmpty(entity.fan_money))
                    mtv_rebate_rebate.setText(entity.fan_money);

                // The coupon marker is switched on here, but this method never hides it again.
                if (miv_coupon != null && !TextUtils.isEmpty(entity.coupon))
                    miv_coupon.setVisibility(View.VISIBLE);

                if(mbtn_cancel!=null&&!TextUtils.isEmpty(entity.copys_bt_text))
                    mbtn_cancel.setText(entity.copys_bt_text);

                if(mtv_copy_success!=null&&!TextUtils.isEmpty(entity.copys_bt_after_text))
                    mtv_copy_success.setText(entity.copys_bt_after_text);

                // Resetting to the pre-copy state lets a reused dialog start over with the copy
                // button visible.
                mll_copy_success.setVisibility(View.GONE);
                mbtn_cancel.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Reports the state of the underlying Dialog.
     */
    @Override
    public boolean isShowing(){
        return mDialog.isShowing();
    }
}
