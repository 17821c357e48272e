/*
 * Holds verification-step results; isShowVoice defaults to 0 and the other fields to null.
 */
package com.master.app.model.entity;

public class VerifyEntity {

	public String verify;
	public int isShowVoice = 0;
	public String token;
	public int is_login;
	public String phone;
	public String image;

	public String sysnType;
	
}
