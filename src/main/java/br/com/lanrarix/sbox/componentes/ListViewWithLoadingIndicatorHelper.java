/*
 * Keeps one FrameLayout footer on a ListView and swaps a loading view in and out of it. Both
 * adapter hooks add the footer at most once, so the caller may use either. show and hide only
 * change the loading view's visibility and never touch the footer.
 */
package br.com.lanrarix.sbox.componentes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Shows or hides a loading view at the bottom of a ListView. The view sits in a footer that is
 * added once; older Android versions only accept footers added before setAdapter.
 */
public class ListViewWithLoadingIndicatorHelper {

	private ListView listView;
	private FrameLayout rodape;
	private View loadingView;
	/**
	 * Guards addFooterView, so calling both hooks, or one of them twice, still adds a single
	 * footer.
	 */
	private boolean rodapeAdicionado = false;

	public ListViewWithLoadingIndicatorHelper(ListView listView) {
		this.listView = listView;
		rodape = new FrameLayout(listView.getContext());
		// AbsListView.LayoutParams, because the footer becomes a direct child of the list.
		rodape.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The adapter is ignored; only the timing of the call matters.
	 */
	public void beforeSetAdapter(ListAdapter adapter) {
		adicionarRodape();
	}

	// On Android 4.4 and up a footer may also be added after setAdapter.
	public void afterSetAdapter(ListAdapter adapter) {
		adicionarRodape();
	}

	/**
	 * Replaces any earlier loading view, and the new one starts hidden until showLoadingView.
	 */
	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
		rodape.removeAllViews();
		rodape.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		loadingView.setVisibility(View.GONE);
	}

	public void showLoadingView() {
		// Before setLoadingView there is nothing to show, so these calls do nothing.
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void adicionarRodape() {
		if (!rodapeAdicionado) {
			// isSelectable false keeps the footer from being clicked or selected.
			listView.addFooterView(rodape, null, false);
			rodapeAdicionado = true;
		}
	}

}
