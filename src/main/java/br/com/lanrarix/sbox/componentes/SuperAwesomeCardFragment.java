/*
 * Lists Arquivo items for one company and file type, loading pages from ArquivoWebService as the
 * user scrolls and opening ArquivoVersoesActivity when a row is tapped. newInstance packs the
 * arguments, including a Serializable ResumoArquivos, and onCreate reads them back and creates an
 * empty adapter. onCreateView connects the list, the loading helper, an EndlessScrollListener and
 * the click handler. onLoadMore runs one AsyncTask at a time, guarded by the shared asyncs list.
 * Each request starts one past the id of the last loaded item.
 */
package br.com.lanrarix.sbox.componentes;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.activity.ArquivoVersoesActivity;
import br.com.lanrarix.sbox.modelo.ArquivoWebService;
import br.com.lanrarix.sbox.modelo.bean.Arquivo;
import br.com.lanrarix.sbox.modelo.bean.ResumoArquivos;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SuperAwesomeCardFragment extends Fragment implements EndlessScrollListener.OnLoadMoreListener {

    private final static String ARG_POSITION = "position";
    /**
     * Shared key so newInstance and onCreate read and write the type under the same name.
     */
    private final static String ARG_TIPO = "tipo";

    private ListView listView;
    private ListViewWithLoadingIndicatorHelper indicatorHelper;
    private ListViewAdapterArquivos listViewAdapterArquivos;
    private View progressBar;
    private int position;
    private int empresa;
    private int limite;
    private int tipo;
    /**
     * Id cursor: the argument value is replaced in doInBackground before every request.
     */
    private int arquivo;
    private ResumoArquivos resumoArquivo;

    private boolean buscou = false;
    /**
     * Holds the running load task; loads are allowed only while this is empty.
     */
    private List<AsyncTask> asyncs = new ArrayList<>();

    /**
     * The other keys are string literals and must match the ones read in onCreate; ResumoArquivos
     * goes in through putSerializable.
     */
    public static SuperAwesomeCardFragment newInstance(int idEmpresa, int idArquivo, int idTipo, int limite, ResumoArquivos resumoArquivos) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
        Bundle b = new Bundle();
        b.putInt("empresa", idEmpresa);
        b.putInt("arquivo", idArquivo);
        b.putInt(ARG_TIPO, idTipo);
        b.putInt("limite", limite);
        b.putSerializable("resumo", resumoArquivos);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        empresa = getArguments().getInt("empresa");
        arquivo = getArguments().getInt("arquivo");
        tipo = getArguments().getInt(ARG_TIPO);
        limite = getArguments().getInt("limite");
        // Read back with getSerializable and cast to the type stored by newInstance.
        resumoArquivo = (ResumoArquivos) getArguments().getSerializable("resumo");

        // Created once per fragment instance and empty until the first onLoadMore completes.
        listViewAdapterArquivos = new ListViewAdapterArquivos(getActivity(), new ArrayList<Arquivo>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pager_arquivos, container, false);
        listView = (ListView) v.findViewById(R.id.listViewArquivos);

        progressBar = inflater.inflate(R.layout.progress_bar, null);

        // Taken from the activity's layout, not this fragment's view, and passed to
        // EndlessScrollListener.
        PullRefreshLayout swipeRefreshLayout = (PullRefreshLayout)
                getActivity().findViewById(R.id.swipeRefreshLayout);

        indicatorHelper = new ListViewWithLoadingIndicatorHelper(listView);
        // The helper receives the adapter before it is set on the list; each load calls
        // afterSetAdapter again.
        indicatorHelper.beforeSetAdapter(listViewAdapterArquivos);
        indicatorHelper.setLoadingView(progressBar);

        listView.setAdapter(listViewAdapterArquivos);
        listView.setOnScrollListener(new EndlessScrollListener(this, getActivity(),
                swipeRefreshLayout));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read through the ListView using the position it reports, then cast
                // to Arquivo.
                Arquivo arquivoClicado = (Arquivo) listView.getItemAtPosition(position);

                Intent intent = new Intent(getActivity(), ArquivoVersoesActivity.class);
                // The whole Arquivo goes in under the key nome_arquivo, and buscar_versoes is
                // false, for ArquivoVersoesActivity to read.
                intent.putExtra("nome_arquivo", arquivoClicado);
                intent.putExtra("buscar_versoes", false);
                startActivity(intent);

            }
        });

        return v;

    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {

        // While a task is registered, further scroll events are ignored and not queued.
        if (asyncs.isEmpty()) {
            new AsyncTask<Void, Void, List<Arquivo>>() {

                @Override
                protected void onPreExecute() {
                    // Registered on the UI thread before background work starts, so the guard is
                    // closed at once.
                    asyncs.add(this);
                    indicatorHelper.afterSetAdapter(listViewAdapterArquivos);
                    indicatorHelper.showLoadingView();

                    super.onPreExecute();
                }

                @Override
                protected List<Arquivo> doInBackground(Void... voids) {
                    onProgressUpdate();
                    ArquivoWebService service = new ArquivoWebService();

                    // Cursor example: last item id 17 gives a request from 18; an empty adapter
                    // gives cursor 0 and a request from 1.
                    if (listViewAdapterArquivos.getCount() > 0) {
                        arquivo = ((Arquivo) listViewAdapterArquivos.getItem(listViewAdapterArquivos.getCount() - 1)).getId();
                    }
                    else {
                        arquivo = 0;
                    }

                    // Arguments in order: company id, first id to fetch, file type, page size.
                    return service.listarArquivosPorTipo(empresa, arquivo + 1, tipo, limite);
                }

                @Override
                protected void onProgressUpdate(Void... values) {
                    super.onProgressUpdate(values);

                }

                @Override
                protected void onPostExecute(List<Arquivo> values) {
                    // An empty page means nothing more to load, so the loading view is hidden; a
                    // non-empty page leaves it shown.
                    if (values.isEmpty()) {
                        indicatorHelper.afterSetAdapter(listViewAdapterArquivos);
                        indicatorHelper.hideLoadingView();
                    }

                    // New items are appended after those already shown, so the next cursor comes
                    // from this page's last item.
                    listViewAdapterArquivos.addItems(values);
                    // Clearing the task reopens the guard for the next onLoadMore call.
                    asyncs.remove(this);
                    super.onPostExecute(values);
                }
            }.execute();
        }

    }
}
