package com.cyvoza.stats;

/**
 * StringCallback that ignores every result, for callers that need a no-op.
 */
final class EmptyStringCallback implements StringCallback {
	@Override
	public void onResult(String result) {
		
	}
}
