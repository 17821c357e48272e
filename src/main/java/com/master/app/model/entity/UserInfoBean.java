/*
 * Mutable user-profile bean whose private fields are reached only through getter and setter pairs,
 * with no parsing, validation or defaults beyond the two int fields that start at 0. Every other
 * value is a string, so numeric data such as points or order counts is stored as text and
 * converted by whoever reads it.
 */
package com.master.app.model.entity;

public class UserInfoBean {
    private String alipay;
    private String tbtxstatus;

    public String getTxstatus() {
        return txstatus;
    }

    public void setTxstatus(String txstatus) {
        this.txstatus = txstatus;
    }

    private String txstatus;// 全网返利关闭
    /**
     * Held as a single string; this class does not split or parse it.
     */
    private String pattern_title_array;

    public String getPattern_title_array() {
        return pattern_title_array;
    }

    public void setPattern_title_array(String pattern_title_array) {
        this.pattern_title_array = pattern_title_array;
    }

    public String getLevel_img() {
        return level_img;
    }

    public void setLevel_img(String level_img) {
        this.level_img = level_img;
    }

    private String level_img;

    public String getTbtxstatus() {
        return tbtxstatus;
    }

    public void setTbtxstatus(String tbtxstatus) {
        this.tbtxstatus = tbtxstatus;
    }

    public String getRank_name() {
        return rank_name;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }

    private String rank_name;// 等级名
    /**
     * This class has no constructor or JSON parser, so these fields change only through their
     * setters.
     */
    private String jifenbao;
    private String level;
    private String name;
    private String ischeckin;
    private String id;
    /**
     * Defaults to 0 until setUnchecked runs, so an object that was never populated reports the
     * first listed state.
     */
    private int unchecked = 0;// 最后预约情况，0：可以预约，1：已关闭预约，2：未到预约时间，3：今日已预约,3002 ：已预约
    private String dhstate;// 不可兑换文案
    private String jifen;
    private String mobile;
    private String tbusername;
    private String email;
    private String jfb_yijiesheng;

    /**
     * Like every String getter here, this returns null until the matching setter runs.
     */
    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getJfb_yijiesheng() {
        return jfb_yijiesheng;
    }

    public void setJfb_yijiesheng(String jfb_yijiesheng) {
        this.jfb_yijiesheng = jfb_yijiesheng;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    /**
     * Starts at 0 and changes only through setUnread; this class holds no counting logic.
     */
    private int unread;


    private String order_account_num;//预计可产生订单数
    private String order_no_account_num;//有效订单数

    public String getOrder_account_num() {
        return order_account_num;
    }

    public void setOrder_account_num(String order_account_num) {
        this.order_account_num = order_account_num;
    }

    public String getOrder_no_account_num() {
        return order_no_account_num;
    }

    public void setOrder_no_account_num(String order_no_account_num) {
        this.order_no_account_num = order_no_account_num;
    }

    public String getJifenbao() {
        return jifenbao;
    }



    public void setJifenbao(String jifenbao) {
        this.jifenbao = jifenbao;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIscheckin() {
        return ischeckin;
    }

    public void setIscheckin(String ischeckin) {
        this.ischeckin = ischeckin;
    }

    /**
     * The id is kept as a string, so equality checks must use equals rather than ==.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the int state code directly; unlike most fields here, it can never be null.
     */
    public int getUnchecked() {
        return unchecked;
    }

    public void setUnchecked(int unchecked) {
        this.unchecked = unchecked;
    }

    public String getDhstate() {
        return dhstate;
    }

    public void setDhstate(String dhstate) {
        this.dhstate = dhstate;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    /**
     * Returned exactly as set; no masking or formatting is applied.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTbusername() {
        return tbusername;
    }

    public void setTbusername(String tbusername) {
        this.tbusername = tbusername;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    private String is_set_password;//用户是否设置了密码
    /**
     * Assigns the same field as setIs_set_password; both store the value unchanged, so the last
     * call of either wins.
     */
    public void is_set_password(String status) {
        this.is_set_password=status;
    }

    /**
     * Returns null until one of the two setters has stored a status.
     */
    public String getIs_set_password() {
        return is_set_password;
    }

    public void setIs_set_password(String is_set_password) {
        this.is_set_password = is_set_password;
    }
}
