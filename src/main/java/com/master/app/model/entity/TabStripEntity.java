/*
 * Holds one tab's int or string title, its id and its fragment.
 */
package com.master.app.model.entity;

import com.master.common.base.BaseFragment;

public class TabStripEntity {
	
	public int title;
	public String id;
	
	public String strTitle;
	public BaseFragment fragment;
}
