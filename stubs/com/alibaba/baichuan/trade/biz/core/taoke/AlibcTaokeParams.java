// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), written for this project:
// the affiliate parameters of a trade page.
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {
    public String pid;
    public String adzoneid;
    public String unionId;
    public Map<String, String> extraParams;
}
