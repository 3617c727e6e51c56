/*
 * Callback that passes a tapped list item's adapter position to its listener.
 */
package com.mivorio.dev337735.app646700;

interface ItemClickListener {
	void onItemClick(int position);
}
