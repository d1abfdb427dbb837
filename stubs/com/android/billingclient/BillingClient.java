// Stand-in for the store's billing client, which no registry here serves: there is no store, so
// nothing is owned; only a test's own call to setOwned changes that.
package com.android.billingclient;

import java.util.HashSet;
import java.util.Set;

public class BillingClient {
	private static final Set<String> owned = new HashSet<String>();

	public static synchronized boolean isOwned(String productId) {
		return owned.contains(productId);
	}

	public static synchronized void setOwned(String productId, boolean value) {
		if (value) {
			owned.add(productId);
		} else {
			owned.remove(productId);
		}
	}
}
