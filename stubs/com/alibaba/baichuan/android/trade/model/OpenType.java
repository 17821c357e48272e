// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), written for this project.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native,
    H5
}
