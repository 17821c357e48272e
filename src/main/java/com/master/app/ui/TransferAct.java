/*
 * Short-lived hop that opens a goods link in an external app. setView reads a ShopEntity from the
 * intent and shows page state 2. After one second it either finishes, when there is no entity, or
 * sends a VIEW intent with the rewritten URL, falling back to AppManager.openConGoodsAct if that
 * start fails. onPause finishes the screen whenever it leaves the foreground, and onResume
 * finishes it once the launch has run, so it does not linger. The back key is ignored.
 */
package com.master.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.master.app.R;
import com.master.app.model.entity.ShopEntity;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.notification.Notification;

/**
 * 商品跳转到详情页
 *
 */
public class TransferAct extends BaseActivity {
    /**
     * Extra key under which the caller puts the Serializable ShopEntity.
     */
    public static final String KEY_TRANSFER_GOODS = "goods";
    private static final String KEY_TRANSFER_TAOBAO = "taobao";
    private static final String KEY_TRANSFER_HTTP = "http";
    private static final String ACTION_LAUNCH_APP = "android.intent.action.VIEW";
    /**
     * Set to true on the main thread after the launch attempt, and read in onResume.
     */
    private boolean mIs_Launch = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes on return once the delayed launch has run, unless the activity is already
        // finishing.
        if (mIs_Launch && !isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground for any reason finishes the activity and resets the flag, e.g.
        // when the launched app covers it.
        if (!isFinishing()) {
            mIs_Launch = false;
            finish();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_container;
    }

    @Override
    protected void setView() {
        setActivityName(TransferAct.class.getSimpleName());
        setPageState(2);
        // A main-looper handler makes the delayed runnables run on the UI thread, where finish and
        // startActivity are called.
        mHandler = new Handler(Looper.getMainLooper());
        final ShopEntity entity = (ShopEntity) getIntent().getSerializableExtra(KEY_TRANSFER_GOODS);
        if (entity == null) {
            Notification.showToastMsg(R.string.str_skip_taobao_failed);
            // With no entity, the failure toast is shown and the activity finishes after 1000 ms.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(ACTION_LAUNCH_APP);
                        // The leading KEY_TRANSFER_HTTP scheme (plain or secure) of the URL is replaced
                        // with KEY_TRANSFER_TAOBAO, so the link opens through that scheme.
                        Uri uri = Uri.parse(entity.url.replaceFirst("^" + KEY_TRANSFER_HTTP + "s?(?=:)", KEY_TRANSFER_TAOBAO));
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        // Any exception from building or starting the intent, such as no app
                        // handling the scheme, opens the in-app goods page with the original,
                        // unrewritten URL.
                        AppManager.openConGoodsAct(TransferAct.this, entity.name, entity.url, "type_tao", null, null, null, null, null, null, null, null, 0, 1);
                    }
                    // Set even when the fallback ran, so the next onResume finishes this screen
                    // either way.
                    mIs_Launch = true;
                }
            }, 1000);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed during the one-second wait, so the delayed launch cannot be skipped
        // with back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
