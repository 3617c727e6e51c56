/*
 * Gives every grid cell the same inset on all four sides, turning the dp margin into pixels once,
 * when the decoration is built.
 */
package com.mivorio.dev337735.app646700;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the same margin around each cell.
 */
final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int margin;

	GridSpacingDecoration(Context context, float marginDp) {
		// The cast truncates: 2.5 dp at density 1.5 is 3.75 px, which becomes a 3 px margin.
		margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(margin, margin, margin, margin);
	}
}
