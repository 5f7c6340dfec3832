/*
 * asyncTransferObject stores an object and returns a key for it. getTransferedObject with that key
 * returns the same instance once. Keys are independent, so taking one object leaves another in
 * place.
 */
package com.mimevio.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CommonThreadPoolTest {

	@Test
	public void aBeanHandedOnIsTakenOnceAndOnlyByItsOwnKey() {
		Object bean = new Object();
		Object other = new Object();
		String key = CommonThreadPool.asyncTransferObject(bean);
		String otherKey = CommonThreadPool.asyncTransferObject(other);

		assertSame(bean, CommonThreadPool.getTransferedObject(key, 10000L));
		// The object was already taken, so this call gives null. Its timeout is 100 ms rather than
		// 10000.
		assertNull(CommonThreadPool.getTransferedObject(key, 100L));
		assertSame(other, CommonThreadPool.getTransferedObject(otherKey, 10000L));
	}
}
