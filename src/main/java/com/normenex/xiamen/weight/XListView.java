/*
 * A ListView with a pull-to-refresh header and an optional tap-to-load footer. The header view
 * sits inside a LinearLayout added as a list header, and touch handling works by changing its
 * layout height. Moves at the top grow or shrink it by a damped distance. Release either starts a
 * refresh and holds it at its natural height, or collapses it. The listener gets onRefresh on
 * release and onLoadMore on a footer click, and stopRefresh ends a refresh.
 */
package com.normenex.xiamen.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.xiamen.R;

/**
 * 下拉刷新的 ListView：自己的刷新头是第 0 个 header；上拉加载打开时才加底部“查看更多”
 */
public class XListView extends ListView {
	// 手指移动距离和头部拉开高度的比例
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * mHeaderView's height is what changes during a pull. mHeaderContent's declared height is read
	 * once as the natural height.
	 */
	private View mHeaderView, mHeaderContent, mFooterView;
	private TextView mHintView, mTimeView;
	private int mHeaderViewHeight;
	/**
	 * -1 means no baseline: set at construction and after every action other than down or move.
	 */
	private float mLastY = -1;
	/**
	 * mEnablePullLoad records whether the footer is attached, so setPullLoadEnable adds or removes
	 * it only on a change.
	 */
	private boolean mEnablePullRefresh = true, mEnablePullLoad, mPullRefreshing;
	private IXListViewListener mListViewListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The content's declared layout height is the distance a pull must pass before release
		// starts a refresh.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		// 开始时头部高度为 0，看不见；ListView 把高度 0 的 header 量成内容高度，所以头部放在一层 LinearLayout 里
		mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		LinearLayout headerHolder = new LinearLayout(context);
		headerHolder.addView(mHeaderView);
		addHeaderView(headerHolder);

		// The footer is created here but added to the list only by setPullLoadEnable(true).
		mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires a listener set through setXListViewListener.
				mListViewListener.onLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Turning pull off also stops onTouchEvent from resizing the header.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && !mEnablePullLoad) {
			addFooterView(mFooterView);
		} else if (!enable && mEnablePullLoad) {
			removeFooterView(mFooterView);
		}
		mEnablePullLoad = enable;
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		// Acts only while a refresh is running, so repeated calls change nothing. The header
		// collapses to 0 at once.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHintView.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	public void setRefreshTime(String time) {
		mTimeView.setText(time);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Values below 0 are clamped, so pushing up past the top cannot give a negative height.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gives the first move a baseline when this view never saw the gesture's DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部往下拉，或头部已拉开时，改变头部高度
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// The move is damped by OFFSET_RADIO, so a 90-pixel drag down grows the header by
				// 50. The cast truncates toward zero.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					// During a refresh the loading text stays. Otherwise the hint shows ready once
					// the header passes its natural height.
					mHintView.setText(getHeaderHeight() > mHeaderViewHeight ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
				// Keeps the list pinned at the top while the header changes size.
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			// Up, cancel and any other action end the gesture here.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
				// 拉过头部高度后松手，开始刷新（上一次刷新还没结束时也一样）
				if (getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHintView.setText(R.string.xlistview_header_hint_loading);
					mListViewListener.onRefresh();
				}
				// With a natural height of 60, releasing at 80 starts a refresh and settles the
				// header at 60, while releasing at 50 collapses it to 0.
				setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			}
			break;
		}
		// Every event still goes to ListView, so ordinary scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
