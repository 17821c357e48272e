// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), written for this project:
// a page given by url.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {

    private final String mUrl;

    public AlibcPage(String url) {
        mUrl = url;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }
}
