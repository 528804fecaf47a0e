/*
 * Shows a scrolling list of Xml items for one CNPJ/CPF and fetches them page by page from
 * ArquivoWebService as the user scrolls. newInstance packs the arguments, onCreate reads them back
 * and builds the adapter, and onCreateView attaches the adapter and an EndlessScrollListener that
 * calls onLoadMore. onLoadMore starts one AsyncTask at a time, guarded by the shared asyncs list.
 * Each request starts one past the id of the last item already in the adapter.
 */
package br.com.lanrarix.sbox.componentes;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.ArquivoWebService;
import br.com.lanrarix.sbox.modelo.bean.consumidor.Xml;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PagerXmlFragment extends Fragment implements EndlessScrollListener.OnLoadMoreListener {

    private ListView listView;
    private ListViewWithLoadingIndicatorHelper indicatorHelper;
    private ListViewAdapterArquivosXml listViewAdapterArquivos;
    private View progressBar;
    /**
     * Page size sent to the web service as the maximum number of items per request.
     */
    private int limite;
    /**
     * Id cursor: the argument value is replaced in doInBackground before every request.
     */
    private int arquivo;
    private String cnpjCpf;

    private boolean buscou = false;
    /**
     * Holds the load task while it runs; an empty list is what lets onLoadMore start a new load.
     */
    private List<AsyncTask> asyncs = new ArrayList<>();

    /**
     * The keys written here must match the ones read in onCreate, because the arguments Bundle is
     * how the values reach the fragment.
     */
    public static PagerXmlFragment newInstance(String cnpjCpf, int idArquivo, int limite) {
        PagerXmlFragment f = new PagerXmlFragment();
        Bundle b = new Bundle();
        b.putString("cnpjCpf", cnpjCpf);
        b.putInt("arquivo", idArquivo);
        b.putInt("limite", limite);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cnpjCpf = getArguments().getString("cnpjCpf");
        arquivo = getArguments().getInt("arquivo");
        limite = getArguments().getInt("limite");

        // Built in onCreate rather than onCreateView, so loaded items survive when the view is
        // inflated again; it starts empty and only onLoadMore fills it.
        listViewAdapterArquivos = new ListViewAdapterArquivosXml(getActivity(), new ArrayList<Xml>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pager_arquivos_xml, container, false);
        listView = (ListView) v.findViewById(R.id.listViewArquivos);

        progressBar = inflater.inflate(R.layout.progress_bar, null);
        indicatorHelper = new ListViewWithLoadingIndicatorHelper(listView);

        // The helper is given the adapter before listView.setAdapter; afterSetAdapter is called
        // again on each load.
        indicatorHelper.beforeSetAdapter(listViewAdapterArquivos);
        indicatorHelper.setLoadingView(progressBar);

        // Looked up in the host activity, not in this fragment's view, so the activity layout must
        // contain this id.
        PullRefreshLayout swipeRefreshLayout = (PullRefreshLayout)
                getActivity().findViewById(R.id.swipeRefreshLayout);

        listView.setAdapter(listViewAdapterArquivos);
        listView.setOnScrollListener(new EndlessScrollListener(this, getActivity(),
                swipeRefreshLayout));

        return v;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {

        // Scroll events that arrive while a load is running are dropped, not queued.
        if (asyncs.isEmpty()) {
            new AsyncTask<Void, Void, List<Xml>>() {

                @Override
                protected void onPreExecute() {
                    // Registered on the UI thread before doInBackground runs, so the guard is
                    // already closed when the next scroll event arrives.
                    asyncs.add(this);
                    indicatorHelper.afterSetAdapter(listViewAdapterArquivos);
                    indicatorHelper.showLoadingView();

                    super.onPreExecute();
                }

                @Override
                protected List<Xml> doInBackground(Void... voids) {
                    onProgressUpdate();
                    ArquivoWebService service = new ArquivoWebService();

                    // Cursor example: if the last item has id 42 the request starts at 43; with an
                    // empty adapter the cursor is 0 and the request starts at 1.
                    if (listViewAdapterArquivos.getCount() > 0) {
                        arquivo = ((Xml) listViewAdapterArquivos.getItem(listViewAdapterArquivos.getCount() - 1)).getId();
                    }
                    else {
                        arquivo = 0;
                    }

                    return service.listarNotasCnpjCpf(cnpjCpf, arquivo + 1, limite);
                }

                @Override
                protected void onPostExecute(List<Xml> values) {
                    // An empty page hides the loading view; a page with items leaves it shown for
                    // the next scroll.
                    if (values.isEmpty()) {
                        indicatorHelper.afterSetAdapter(listViewAdapterArquivos);
                        indicatorHelper.hideLoadingView();
                    }

                    listViewAdapterArquivos.addItems(values);
                    // Removing the task reopens the guard for the next onLoadMore call.
                    asyncs.remove(this);
                    super.onPostExecute(values);
                }
            }.execute();
        }

    }
}
