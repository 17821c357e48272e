// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), written for this project:
// an item's detail page, given by item id.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {

    private final String mItemId;

    public AlibcDetailPage(String itemId) {
        mItemId = itemId;
    }

    @Override
    public String getUrl() {
        return "https://item.taobao.com/item.htm?id=" + mItemId;
    }
}
