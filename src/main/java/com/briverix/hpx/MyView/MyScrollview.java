/*
 * ScrollView that reports its vertical offset to a listener on every touch event and keeps
 * reporting while the view goes on scrolling after the finger lifts. ACTION_UP posts a message 20
 * ms later. handleMessage reads the offset, posts again while it differs from the last reading,
 * and reports each reading.
 */
package com.briverix.hpx.MyView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

@SuppressLint("ClickableViewAccessibility")
public class MyScrollview extends ScrollView {
	private OnScrollListener onScrollListener;
	private int lastScrollY;

	public MyScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int scrollY = MyScrollview.this.getScrollY();
			// Polling stops once two readings 20 ms apart match, and that final unchanged offset
			// is still reported.
			if (lastScrollY != scrollY) {
				// 仍在滑动，继续检测
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 20);
			}
			if (null != onScrollListener) {
				// 手指离开后的惯性滑动
				onScrollListener.onScroll(scrollY);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (null != onScrollListener) {
			// 开始滑动
			lastScrollY = getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}
		switch (ev.getAction()) {
		// 手指离开
		case MotionEvent.ACTION_UP:
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

}
