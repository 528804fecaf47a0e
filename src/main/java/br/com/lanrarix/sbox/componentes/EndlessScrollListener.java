/*
 * Tracks list growth between scroll callbacks to issue one load request per page, and toggles an
 * optional pull-to-refresh layout. carregando marks a request in flight; it clears only when the
 * item count rises above totalAnterior or the list shrinks. A list that shrinks resets the page
 * count.
 */
package br.com.lanrarix.sbox.componentes;

import android.content.Context;
import android.widget.AbsListView;

import com.baoyz.widget.PullRefreshLayout;

/**
 * Asks for the next page when the list is scrolled near its end, once per page: after a call it
 * waits until the list has grown. Pull to refresh is enabled only while the list is at its top.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore(int page, int totalItemsCount);
	}

	/**
	 * How many rows from the end a load is triggered.
	 */
	private static final int VISIBLE_THRESHOLD = 5;

	private OnLoadMoreListener listener;
	private PullRefreshLayout pullRefreshLayout;
	private int paginaAtual = 0;
	private int totalAnterior = 0;
	private boolean carregando = false;

	// context is not needed here; pullRefreshLayout may be null.
	public EndlessScrollListener(OnLoadMoreListener listener, Context context, PullRefreshLayout pullRefreshLayout) {
		this.listener = listener;
		this.pullRefreshLayout = pullRefreshLayout;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (pullRefreshLayout != null) {
			// The list counts as at the top when row 0 is visible and not scrolled above the
			// padding; an empty list also counts.
			boolean noTopo = firstVisibleItem == 0
					&& (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop());
			pullRefreshLayout.setEnabled(noTopo);
		}

		if (totalItemCount < totalAnterior) {
			// The list was emptied: start again.
			paginaAtual = 0;
			totalAnterior = totalItemCount;
			carregando = false;
		}

		// Growth after a request means the page arrived, so the next request asks for the
		// following page.
		if (carregando && totalItemCount > totalAnterior) {
			carregando = false;
			totalAnterior = totalItemCount;
			paginaAtual++;
		}

		// With 20 items, 10 visible and the first visible at 5, 20 - 10 = 10 <= 5 + 5, so page
		// paginaAtual + 1 is requested; an empty list asks for page 1 at once.
		if (!carregando && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
			// Set before the call, so scroll events fired during onLoadMore don't request the page
			// again.
			carregando = true;
			totalAnterior = totalItemCount;
			listener.onLoadMore(paginaAtual + 1, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
