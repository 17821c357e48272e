package com.master.common.widget;

/**
 * Pull-to-Refresh mode: which pull gestures are allowed to trigger a refresh.
 */
public enum Mode {
	/**
	 * Disable all Pull-to-Refresh gesture and Refreshing handling
	 */
	DISABLED(0x0),

	/**
	 * Only allow the user to Pull from the start of the view to refresh.
	 */
	PULL_FROM_START(0x1),

	/**
	 * Only allow the user to Pull from the end of the view to refresh.
	 */
	PULL_FROM_END(0x2),

	/**
	 * Allow the user to both Pull from the start, from the end to refresh.
	 */
	BOTH(0x3);

	/**
	 * Values act as bit flags: BOTH (0x3) is PULL_FROM_START (0x1) | PULL_FROM_END (0x2), so a
	 * direction can be tested with a bitwise AND.
	 */
	private final int mIntValue;

	Mode(int modeInt) {
		this.mIntValue = modeInt;
	}

	/**
	 * Returns an int representation of the enum.
	 * 
	 * @return int representation of the enum
	 */
	int getIntValue() {
		return mIntValue;
	}
}
