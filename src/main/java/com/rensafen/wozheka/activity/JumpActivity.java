/*
 * Shows a loading animation, then a background thread waits one second and opens the goods URL
 * from the serializable "goods" extra through an ACTION_VIEW intent, with "http" in the URL
 * replaced by "taobao". If starting that activity throws, GoodsDetailActivity is opened instead
 * with the goods fields in a bundle. isCalled is set after the launch attempt so that onResume
 * finishes this screen when the user returns. onPause finishes it whenever it leaves the
 * foreground without already finishing.
 */
package com.rensafen.wozheka.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.rensafen.wozheka.BaseActivity;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.ShopItem;
import com.rensafen.wozheka.widget.MyToast;

/**
 * 跳转淘宝
 */
public class JumpActivity extends BaseActivity {

    /**
     * Written by the background thread and read in onResume on the main thread.
     */
    private boolean isCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_jump);
        setActionBarTitle("跳转淘宝");
        setLoadingAnimation();
        final Intent intent = getIntent();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The launch happens one second after the loading animation starts.
                    Thread.sleep(1000);
                    if (intent != null) {
                        final ShopItem goods = (ShopItem) intent.getSerializableExtra("goods");
                        try {
                            Intent i = new Intent();
                            i.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(goods.getUrl().replace("http", "taobao"));
                            i.setData(content_url);
                            startActivity(i);
                        } catch (Exception e) {
                            // Fallback when startActivity throws, for example with
                            // ActivityNotFoundException when no installed app handles the
                            // rewritten scheme. It copies the item's name, id, URL, prices and
                            // image into a "goods" bundle.
                            Intent i1 = new Intent(JumpActivity.this, GoodsDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("name", goods.getName());
                            bundle.putString("id", goods.getId());
                            bundle.putString("item_url", goods.getUrl());
                            bundle.putString("preprice", goods.getMarket_price());
                            bundle.putString("price", goods.getShop_price());
                            bundle.putString("img", goods.getImg());
                            i1.putExtra("goods", bundle);
                            startActivity(i1);
                        }
                    } else {
                        MyToast.showText(JumpActivity.this, "跳转淘宝客户端失败");
                    }
                    isCalled = true;
                    // Nothing runs after this sleep except the empty catch, so it only delays the
                    // end of the thread.
                    Thread.sleep(10000);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user cannot leave this screen while the launch is
        // pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCalled && !isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground, for example when the launched activity covers this one, finishes
        // the screen and clears isCalled.
        if (!isFinishing()) {
            isCalled = false;
            finish();
        }
    }
}
