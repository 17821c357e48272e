/*
 * Plain holder for an order-tracking entry's add time, item title and trade id, set and read
 * through getters and setters with no parsing or checks.
 */
package com.master.app.model.entity;

public class OrderTrackBean {
    private String addtime;
    private String item_title;
    private String trade_id;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }
}
