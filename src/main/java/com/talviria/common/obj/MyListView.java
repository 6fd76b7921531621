/*
 * Turns a ListView into a pull-to-refresh list. The constructor inflates and measures a header,
 * which a negative top padding equal to its height keeps hidden. onTouchEvent divides the finger's
 * vertical travel by RATIO, turns the result into header padding, and moves a four-value state
 * through setState, which also sets the header text and spinner. Lifting the finger past the full
 * header height enters REFRESHING and calls the listener once. The header then stays open until
 * the caller calls onRefreshComplete.
 */
package com.talviria.common.obj;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talviria.R;

/**
 * 下拉刷新的列表：在顶部下拉超过表头的高度后松开，就调用 OnRefreshListener.onRefresh()
 */
public class MyListView extends ListView {

	public static final int RELEASE_TO_REFRESH = 0;
	public static final int PULL_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	// 手指移动的距离与表头露出高度的比例
	static final int RATIO = 3;

	View headView = null;
	TextView tipsText = null;
	TextView lastUpdatedText = null;
	ProgressBar progressBar = null;
	/**
	 * Measured header height in pixels: the pull needed to reach RELEASE_TO_REFRESH, and the
	 * negative padding that hides the header in DONE.
	 */
	int headHeight = 0;
	int state = DONE;
	float startY = 0;
	/**
	 * True while a drag has started or arrived with the first row on screen; only then do moves
	 * change the header.
	 */
	boolean recording = false;
	OnRefreshListener refreshListener = null;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		tipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// 表头要在 setAdapter 之前加入
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag counts only if it begins with the top row visible; otherwise the ACTION_MOVE
			// branch arms it later, once the list has scrolled back to the top.
			recording = getFirstVisiblePosition() == 0;
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = event.getY();
			}
			// While REFRESHING, moves leave the open header untouched.
			if (recording && state != REFRESHING) {
				// Example: with RATIO 3 and a 60 px header, a 240 px drag gives pulled 80, which
				// reaches 60, so the state becomes RELEASE_TO_REFRESH and the top padding is +20.
				int pulled = (int) ((event.getY() - startY) / RATIO);
				if (pulled > 0) {
					setState(pulled >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, pulled - headHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			break;
		}
		// The event is always passed on, so ordinary scrolling keeps working during a pull.
		return super.onTouchEvent(event);
	}

	public void setState(int state) {
		this.state = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsText.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			tipsText.setText("下拉刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsText.setText("下拉刷新");
			break;
		}
	}

	public void onRefreshComplete() {
		lastUpdatedText.setText("最近更新:"
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		setState(DONE);
	}

}
