/*
 * A shared cached thread pool doubles as a hand-off map keyed by random UUID strings. The sender's
 * put runs later on a pool thread, so the receiver may ask before the object has arrived.
 * getTransferedObject therefore waits on the same map monitor that the put notifies, and removes
 * the entry when taking it, so each key yields its object once.
 */
package com.mimevio.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公共线程池，以及页面间传递对象的中转站：发送方用asyncTransferObject放入对象，把得到的键放进Intent；
 * 接收方用这个键和等待时间取出对象，取出后对象即从中转站移除。
 */
public class CommonThreadPool {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	/**
	 * Every read and write of this map happens inside synchronized(TRANSFER); it is also the
	 * monitor used by wait and notifyAll.
	 */
	private static final Map<String, Object> TRANSFER = new HashMap<String, Object>();

	/** 在线程池中放入对象，立即返回取它用的键 */
	public static String asyncTransferObject(final Object object) {
		final String key = UUID.randomUUID().toString();
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (TRANSFER) {
					TRANSFER.put(key, object);
					TRANSFER.notifyAll();
				}
			}
		});
		return key;
	}

	/** 取出键对应的对象，最多等待timeout毫秒；超时或键不存在时为null */
	public static Object getTransferedObject(String key, long timeout) {
		// For example, timeout 500 at time 1000 gives a deadline of 1500. A wake-up at 1200 for
		// another key waits 300 more, and at 1500 left drops to 0 or below and null is returned.
		long deadline = System.currentTimeMillis() + timeout;
		synchronized (TRANSFER) {
			while (!TRANSFER.containsKey(key)) {
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				try {
					TRANSFER.wait(left);
				} catch (InterruptedException e) {
					// An interrupt ends the wait with null, and an object that arrives later stays
					// in the map.
					return null;
				}
			}
			// Because the wait checks containsKey rather than testing for null, a stored null ends
			// the wait at once and null is returned.
			return TRANSFER.remove(key);
		}
	}
}
