// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), written for this project:
// how a trade page is shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    private final OpenType mOpenType;
    private final boolean mClose;

    public AlibcShowParams(OpenType openType, boolean close) {
        mOpenType = openType;
        mClose = close;
    }
}
