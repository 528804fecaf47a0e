/*
 * A fragment that lists the file types a client can request, loaded from
 * SolicitacaoDeArquivosServico for the cnpjCpf and file kind given to newInstance. onCreate reads
 * both values from the arguments bundle, so the fragment must be created through newInstance.
 * onCreateView inflates the layout and starts an AsyncTask that fetches the types off the UI
 * thread and then, back on the UI thread, sets a ListViewAdapterArquivoTipoCheck on the list.
 * getArquivosTipos reads the items back from that adapter, which exists only after a non-empty
 * result has arrived.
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
import br.com.lanrarix.sbox.modelo.SolicitacaoDeArquivosServico;
import br.com.lanrarix.sbox.modelo.bean.ArquivoTipo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PagerSolicitacaoArquivos extends Fragment {

    private ListView listView;
    private ListViewAdapterArquivoTipoCheck listViewAdapterTiposCheck;

    private String cnpjCpf;
    private int tipoDeArquivo;

    public static final String TAG = "PagerSolicitacaoArquivos";
    private View progressBar;

    public static PagerSolicitacaoArquivos newInstance(String cnpjCpf, int tipo) {
        Bundle bundle = new Bundle();
        bundle.putString("cnpjCpf", cnpjCpf);
        bundle.putInt("tipoDeArquivo", tipo);

        PagerSolicitacaoArquivos fragment = new PagerSolicitacaoArquivos();
        fragment.setArguments(bundle);
        return fragment;
    }

    public PagerSolicitacaoArquivos() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cnpjCpf = getArguments().getString("cnpjCpf");
        tipoDeArquivo = getArguments().getInt("tipoDeArquivo");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pager_arquivos_xml, container, false);

        listView = (ListView) v.findViewById(R.id.listViewArquivos);

        new AsyncTask<Void, Void, List<ArquivoTipo>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<ArquivoTipo> doInBackground(Void... params) {
                SolicitacaoDeArquivosServico servico = new SolicitacaoDeArquivosServico();
                List<ArquivoTipo> list;
                try {
                    // 1 = fiscal file types, 2 = financial file types
                    List<ArquivoTipo> tipos = null;
                    // Kind 1 fetches fiscal types and kind 2 financial ones; any other value
                    // leaves the result null.
                    if(tipoDeArquivo == 1){
                        tipos = servico.buscarTiposFiscais(cnpjCpf);
                    }else if(tipoDeArquivo == 2){
                        tipos = servico.buscarTiposFinanceiros(cnpjCpf);
                    }
                    list = tipos;
                } catch (IOException e) {
                    e.printStackTrace();
                    list = new ArrayList<>();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<ArquivoTipo> values) {
                // Only a non-empty result creates the adapter; a null or empty one leaves the list
                // blank and listViewAdapterTiposCheck unset.
                if (values != null && !values.isEmpty()) {
                    listViewAdapterTiposCheck = new ListViewAdapterArquivoTipoCheck(getActivity(), values);
                    listView.setAdapter(listViewAdapterTiposCheck);
                }
                super.onPostExecute(values);
            }
        }.execute();


        return v;
    }

    public List<ArquivoTipo> getArquivosTipos(){
        // Reads the items from the adapter created in onPostExecute, so it can be called only
        // after the types have loaded with at least one entry.
        return listViewAdapterTiposCheck.getItens();
    }

}
