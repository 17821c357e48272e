/*
 * Shows a centered progress dialog at 80% width that plays a searching GIF and can show an
 * optional title. Views are looked up in initDialog rather than initView. Both outside touches and
 * the back key are ignored, so only code can close it.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.master.app.R;
import com.master.app.ui.widget.GifView;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;

public class OrderTrackingDialog extends BaseDialog{

    private TextView tv_title;

    public OrderTrackingDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        int width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        setWidth(width);
        setContentView(R.layout.view_dialog_order_tracking);
        setGravity(Gravity.CENTER);

        tv_title = (TextView) mDialog.findViewById(R.id.tv_order_tracking);
        GifView iv_gif = (GifView) mDialog.findViewById(R.id.iv_gif);
        iv_gif.setMovieResource(R.drawable.ic_searching);

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public boolean isDialogShowing(){
        return mDialog.isShowing();
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }

    /**
     * Any exception here, such as tv_title still being null before initDialog has run, is printed
     * and swallowed.
     */
    public void setTitle(String title){
        try{
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
