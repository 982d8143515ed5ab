package com.ralsafen.finance.core.network;

import java.util.List;

/**
 * 可上拉加载的列表：more 为 "1" 时还有更早的数据，以最后一条的 id 请求
 */
public class RestDataRefresh<T> {
    public int code;
    public String msg;
    public String more;
    public List<T> data;
}
