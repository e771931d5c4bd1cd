/*
 * Stand-in for the Baidu mobile ads SDK's banner view (no registry serves that SDK). It is a plain
 * empty view of no height; with no ad service here, it tells its listener that no ad came.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}

	public void setListener(AdViewListener listener) {
		listener.a("no ad service");
	}
}
