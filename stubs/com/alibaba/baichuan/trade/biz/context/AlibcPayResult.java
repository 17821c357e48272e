// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), written for this project:
// the orders paid in a trade.
package com.alibaba.baichuan.trade.biz.context;

import java.util.ArrayList;
import java.util.List;

public class AlibcPayResult {
    public List<String> paySuccessOrders = new ArrayList<>();
}
