/*
 * Shows a full-width guide image that slides up from the bottom of the screen. setType picks the
 * drawable from a type string, and tapping the image closes the dialog. setUrl only stores its
 * argument.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.master.app.R;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;

public class GuideDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Type strings accepted by setType, matched ignoring case; several of them map to the same
     * drawable.
     */
    private static final String TYPE_TAOBAO_TITLE = "taobao_title";
    private static final String TYPE_TMALL_TITLE = "tmall_title";
    private static final String TYPE_JD_TITLE_APP = "jingdong_title_app";
    private static final String TYPE_JD_TITLE_URL = "jingdong_title_url";
    private static final String TYPE_TMALL_V2 = "tmall_v2";
    private static final String TYPE_TAOBAO_V2 = "taobao_v2";
    private static final String TYPE_TMALL = "tmall";
    private static final String TYPE_TAOBAO = "taobao";

    /**
     * mType is assigned only when the image view already exists.
     */
    private String mType;
    private String mUrl;
    private ImageView mImg_guide;

    public GuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        int width = ScreenUtils.getScreenWidth();
        setWidth(width);

        setContentView(R.layout.view_dialog_guide);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);
    }

    @Override
    public void initView() {
        mImg_guide = (ImageView) mDialog.findViewById(R.id.img_guide_dialog);
    }

    @Override
    public void setListener() {
        mImg_guide.setOnClickListener(this);
    }

    /**
     * Does nothing, not even storing the type, before initView has found the image view. For
     * example, "TMALL_V2" and "taobao" both give ic_taobao_guide_img, "tmall_title" gives
     * ic_taobao_title_guide_img, and a null or unmatched type leaves the current image unchanged.
     */
    public void setType(String type){
        if(mImg_guide!=null){
            mType = type;

            if(TYPE_TMALL_V2.equalsIgnoreCase(type)||TYPE_TAOBAO_V2.equalsIgnoreCase(type)){
                mImg_guide.setImageResource(R.drawable.ic_taobao_guide_img);
            }else if(TYPE_TAOBAO.equalsIgnoreCase(type)){
                mImg_guide.setImageResource(R.drawable.ic_taobao_guide_img);
            }else if(TYPE_TMALL.equalsIgnoreCase(type)){
                mImg_guide.setImageResource(R.drawable.ic_tmall_guide_img);
            }else if(TYPE_TAOBAO_TITLE.equalsIgnoreCase(type)){
                mImg_guide.setImageResource(R.drawable.ic_taobao_title_guide_img);
            }else if(TYPE_TMALL_TITLE.equalsIgnoreCase(type)){
                mImg_guide.setImageResource(R.drawable.ic_taobao_title_guide_img);
            }else if(TYPE_JD_TITLE_APP.equalsIgnoreCase(type)){
                mImg_guide.setImageResource(R.drawable.ic_jd_title_guide_img);
            }else if(TYPE_JD_TITLE_URL.equalsIgnoreCase(type)){
                mImg_guide.setImageResource(R.drawable.ic_jd_title_guide_img);
            }
        }
    }

    public void setUrl(String url){
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Any tap on the image dismisses the dialog; no other view has a listener.
            case com.rensafen.wozheka.R.id.img_guide_dialog:
                dismissDialog();
                break;
        }
    }
}
