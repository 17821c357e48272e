// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), written for this project:
// the kind of a trade result.
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {
    TYPEPAY,
    TYPECART
}
