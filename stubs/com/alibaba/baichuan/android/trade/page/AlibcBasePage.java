// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), written for this project:
// a trade page, known by its url.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

    public abstract String getUrl();
}
