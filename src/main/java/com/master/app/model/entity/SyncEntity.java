/*
 * Serializable holder of account and login fields, all public strings assigned directly by
 * callers, with a toString that renders only some of them.
 */
package com.master.app.model.entity;

import java.io.Serializable;

public class SyncEntity implements Serializable {
	
	public String openid;
	public String access_token;
	public String type;
	public String nickname;
	public String verify;
	public String phone;
	public String avatar;
	public String invite;
	public String itemId;
	public String unionid;
	public String password;

    /**
     * Prints seven fields; invite, itemId, unionid and password never appear in the output.
     */
    @Override
    public String toString() {
        return "SyncEntity{" +
                "openid='" + openid + '\'' +
                ", access_token='" + access_token + '\'' +
                ", type='" + type + '\'' +
                ", nickname='" + nickname + '\'' +
                ", verify='" + verify + '\'' +
                ", phone='" + phone + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
