package com.mivorio.dev337735.app646700;

/**
 * When InterstitialHelperBase runs its caller's action.
 */
final class AdState {
	static final int BEFORE_SHOW = 0;
	static final int AFTER_SHOW = 1;
	static final int AFTER_LOAD = 2;
	static final int AFTER_LOAD_OR_FAILURE = 3;

	private AdState() {
	}
}
