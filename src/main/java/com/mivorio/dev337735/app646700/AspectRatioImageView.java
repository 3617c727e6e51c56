/*
 * Sizes an ImageView so that its box follows the drawable's intrinsic aspect ratio. The
 * constructor reads the match flags, an optional ancestor id and two ratios from XML attributes.
 * onMeasure starts from the offered spec sizes minus padding. It can then cap those sizes by a
 * fraction of the named ancestor's size. Depending on the flags, it replaces one or both specs
 * with EXACTLY specs derived from the drawable's intrinsic size. In every other case it passes the
 * original specs to ImageView.
 */
package com.mivorio.dev337735.app646700;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	/**
	 * The ratio fields are fractions of the named ancestor's size and default to 1; they only
	 * matter when parentId is set.
	 */
	private final double heightRatio;
	private final double widthRatio;
	private final int parentId;
	private final boolean matchHeight;
	private final boolean matchWidth;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
		// aspectMatch is read as bit flags: bit 1 sets matchWidth and bit 2 sets matchHeight, so a
		// value of 3 sets both.
		matchWidth = ((a.getInt(R.styleable.AspectRatioImageView_aspectMatch, 0) & 1) == 1);
		matchHeight = ((a.getInt(R.styleable.AspectRatioImageView_aspectMatch, 0) & 2) == 2);
		// NO_ID means no ancestor id was given, and no ancestor cap is applied.
		parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, View.NO_ID);
		widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
		heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View parent;
		ViewGroup.LayoutParams parentParams;
		double maxWidth;
		double maxHeight;
		double parentPaddingWidth;
		double parentPaddingHeight;
		// maxWidth and maxHeight hold the content area, which is the spec size minus this view's
		// own padding; padding is added back once a size is derived.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthPadding = getPaddingLeft() + getPaddingRight();
		int heightPadding = getPaddingTop() + getPaddingBottom();
		maxWidth = MeasureSpec.getSize(widthMeasureSpec) - widthPadding;
		maxHeight = MeasureSpec.getSize(heightMeasureSpec) - heightPadding;
		if (parentId != View.NO_ID) {
			// When both ratios are left at 1.0, the ancestor cap is skipped entirely, even if a
			// parentId was given.
			if (widthRatio != 1.0 || heightRatio != 1.0) {
				parent = getParent() instanceof View ? (View) getParent() : null;
				// Walks up the view tree until an ancestor with the given id is found; if none
				// matches, parent ends as null and no cap is applied.
				while (parent != null) {
					if (parent.getId() == parentId) {
						break;
					}
					parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
				}

				if (parent != null) {
					parentParams = parent.getLayoutParams();
					if (parentParams != null) {
						// A positive layout width is a fixed pixel size; MATCH_PARENT and
						// WRAP_CONTENT are negative and fall back to the measured width. For
						// example, a params width of 400, a widthRatio of 0.5 and 20 px of padding
						// give a cap of 180.
						parentPaddingWidth = parentParams.width > 0 ?
								//use parent params width
								(parentParams.width * widthRatio) - widthPadding
								//use parent actual width
								: (parent.getMeasuredWidth() * widthRatio) - widthPadding;

						parentPaddingHeight = parentParams.height > 0 ?
								//use parent params height
								(parentParams.height * heightRatio) - heightPadding
								//use parent actual height
								: (parent.getMeasuredHeight() * heightRatio) - heightPadding;

						// If the ancestor has not been measured yet, the cap comes out at zero or
						// below and is ignored here, so the spec size stands.
						if (parentPaddingWidth > 0 && maxWidth > parentPaddingWidth) {
							maxWidth = parentPaddingWidth;
						}

						if (parentPaddingHeight > 0 && maxHeight > parentPaddingHeight) {
							maxHeight = parentPaddingHeight;
						}
					}
				}
			}
		}

		Drawable d = getDrawable();
		if (d != null) {
			if (matchWidth && matchHeight) {
				double originalWidth = d.getIntrinsicWidth();
				double originalHeight = d.getIntrinsicHeight();
				// Image view will be sized to match the images aspect ratio, constrained by the
				// available view size
				if (originalWidth > 0 && originalHeight > 0) {
					// The smaller scale makes the drawable fit inside both limits. For example, a
					// 300x200 area and a 600x300 drawable give scales of 0.5 and about 0.67; the
					// result is 0.5, which yields 300x150 plus padding.
					double scale = Math.min(Math.abs(maxWidth / originalWidth), Math.abs(maxHeight / originalHeight));
					// Adding 0.5 before the int cast rounds a non-negative size to the nearest
					// pixel.
					maxWidth = (int) ((originalWidth * scale) + 0.5) + widthPadding;
					maxHeight = (int) ((originalHeight * scale) + 0.5) + heightPadding;
					super.onMeasure(MeasureSpec.makeMeasureSpec((int) maxWidth, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (matchWidth) {
				int originalWidth = d.getIntrinsicWidth();
				if (originalWidth > 0) {
					double originalHeight = d.getIntrinsicHeight();
					// Only the height is derived; the incoming width spec is passed on unchanged.
					// For example, a maxWidth of 300 and a 600x400 drawable give a height of 200
					// plus padding.
					maxHeight = (int) ((maxWidth * originalHeight / originalWidth) + 0.5) + heightPadding;
					super.onMeasure(widthMeasureSpec,
							MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (matchHeight) {
				double originalHeight = d.getIntrinsicHeight();
				if (originalHeight > 0) {
					double originalWidth = d.getIntrinsicWidth();
					// This mirrors the width case: the width is derived from maxHeight, and the
					// height spec is passed through unchanged.
					maxWidth = (int) ((maxHeight * originalWidth / originalHeight) + 0.5) + widthPadding;
					super.onMeasure(MeasureSpec.makeMeasureSpec((int) maxWidth, MeasureSpec.EXACTLY),
							heightMeasureSpec);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
