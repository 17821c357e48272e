// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), written for this project:
// a trade result as handed to AlibcTradeCallback.onTradeSuccess.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    public AlibcResultType resultType;
    public AlibcPayResult payResult = new AlibcPayResult();

    @Override
    public String toString() {
        return "AlibcTradeResult{resultType=" + resultType + ", paySuccessOrders=" + payResult.paySuccessOrders + "}";
    }
}
