package com.rensafen.wozheka.impl;

public interface OnSecChangeListener {
	
	/**
	 * 时间变化
	 * @param oldSec
	 * @param newSec
	 */
	void onSecChange(Integer oldSec,Integer newSec);

}
