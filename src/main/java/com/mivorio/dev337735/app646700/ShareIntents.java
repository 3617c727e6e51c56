package com.mivorio.dev337735.app646700;

import android.app.Activity;
import android.content.Intent;

final class ShareIntents {

	private ShareIntents() {
	}

	/**
	 * A chooser for a text that names the app and where to get it.
	 */
	static Intent createShareIntent(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text,
				activity.getString(R.string.app_name), activity.getPackageName()));
		return Intent.createChooser(intent, activity.getString(R.string.share_using));
	}
}
