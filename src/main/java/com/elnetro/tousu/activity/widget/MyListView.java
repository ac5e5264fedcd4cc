/*
 * The pull state moves through a cycle. While the finger drags from the top, it goes from DONE to
 * PULL or RELEASE. On lift, RELEASE becomes REFRESHING. onRefreshComplete returns it to DONE.
 * changeHeaderView maps each state to the header's padding, arrow, spinner and text. The caller
 * must call onRefreshComplete after onRefresh, because drags are ignored while refreshing.
 */
package com.elnetro.tousu.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnetro.tousu.R;

/**
 * 下拉刷新的ListView<br>
 * 头部(head布局)平时用负的上边距藏起来；列表在顶端时向下拉，头部跟着手指以一半的距离露出，
 * 头部完全露出后松手即调用onRefresh并显示进度，onRefreshComplete再把头部藏起来。
 */
public class MyListView extends ListView {

	private static final int DONE = 0;// 头部藏起
	private static final int PULL = 1;// 下拉中，未到刷新距离
	private static final int RELEASE = 2;// 松手即刷新
	private static final int REFRESHING = 3;// 正在刷新
	private static final int RATIO = 2;// 手指移动距离与头部露出距离之比

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private int headContentHeight;
	private int startY;
	private boolean isRecored;// 本次触摸是否已记下起点
	private int state = DONE;
	private OnRefreshListener refreshListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.head, null);
		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		// Measured unconstrained before layout, so the header's natural height is known and can be
		// hidden with an equal negative top padding.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added as a non-selectable header with no data, so list position 0 is the header.
		addHeaderView(headView, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only when the first position is visible, so drags in the middle of
			// the list just scroll.
			if (getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// 按下时落在行内的子控件上，第一次收到的是MOVE
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (isRecored && state != REFRESHING) {
				// Example: a 120 px drag gives offset 60. With a 50 px header that is RELEASE with
				// top padding 10; with an 80 px header it is PULL with padding -20.
				int offset = (tempY - startY) / RATIO;
				if (offset > 0) {
					state = offset >= headContentHeight ? RELEASE : PULL;
					changeHeaderView();
					headView.setPadding(0, offset - headContentHeight, 0, 0);
				} else if (state != DONE) {
					state = DONE;
					changeHeaderView();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting in PULL cancels. Only RELEASE starts a refresh, so onRefresh runs at most
			// once per lift.
			if (state == RELEASE) {
				state = REFRESHING;
				changeHeaderView();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				state = DONE;
				changeHeaderView();
			}
			isRecored = false;
			break;
		}
		// Every event is still passed to ListView so normal scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}

	/**
	 * 按状态改变头部的显示
	 */
	private void changeHeaderView() {
		switch (state) {
		case PULL:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		case RELEASE:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("松开刷新");
			break;
		case REFRESHING:
			// Padding 0 shows exactly the full header while refreshing.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新结束，藏起头部
	 */
	public void onRefreshComplete() {
		// Returns to DONE and hides the header, which allows the next pull to be tracked.
		state = DONE;
		changeHeaderView();
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
