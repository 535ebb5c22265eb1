package com.cyvoza.stats;

/**
 * Callback that receives a single string result, such as the no-op EmptyStringCallback.
 */
public interface StringCallback {

	public void onResult(String result);
	
}
