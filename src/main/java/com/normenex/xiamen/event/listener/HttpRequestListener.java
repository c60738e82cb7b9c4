package com.normenex.xiamen.event.listener;

/**
 * Callback for network batch results: what is an EventValue code, obj1 the payload, obj2 usually
 * the feed index.
 */
public interface HttpRequestListener {
	/**
	 * 所有网络批量通讯的接口都必须实现的一个接口
	 * @param what  int 传递事件
	 * @param obj1  Object HashMap<Key,object>
	 * @param obj2  int 一般为订阅源的序号
	 */
	public void action(int what,Object obj1,int obj2);
}
