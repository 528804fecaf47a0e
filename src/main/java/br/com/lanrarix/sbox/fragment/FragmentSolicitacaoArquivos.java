/*
 * Shows the selected client's scheduled file requests in a pull-to-refresh list, plus a server
 * status item in the action bar. On view creation it reads the selected client and the
 * authenticated user's first accounting office. Only when a network is available does it wire up
 * the list, the refresh gesture and the add button, then start a background fetch. Each fetch
 * replaces the list's adapter, whether it comes from startup, a pull-to-refresh, or the scheduling
 * screen returning RESULT_OK under request code 7. Once the options menu is inflated, a separate
 * background check sets the status item's icon and title.
 */
package br.com.lanrarix.sbox.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.lanrarix.sbox.MinhaAplicacao;
import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.activity.AgendarSolicitacaoActivity;
import br.com.lanrarix.sbox.activity.ResumoArquivosActivity;
import br.com.lanrarix.sbox.activity.VisualizadorSolicitacaoActivity;
import br.com.lanrarix.sbox.componentes.SolicitacaoAdapter;
import br.com.lanrarix.sbox.modelo.SolicitacaoDeArquivosServico;
import br.com.lanrarix.sbox.modelo.bean.Cliente;
import br.com.lanrarix.sbox.modelo.bean.Contabilidade;
import br.com.lanrarix.sbox.modelo.bean.SolicitacaoDeArquivos;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentSolicitacaoArquivos extends Fragment {
    /**
     * Before each fetch, the activity's fragment manager is searched with this tag.
     * FragmentSolicitacaoTiposTab declares the same string value.
     */
    public static final String TAG = "fragment_solicitacao_arquivos";
    /**
     * Holds only the most recently started fetch, because each buscarSolicitacoes call overwrites
     * it. onDestroy therefore cancels just that one task.
     */
    private AsyncTask<Void, Void, List<SolicitacaoDeArquivos>> asyncBuscaSolicitacoes;

    private SwipeRefreshLayout pullRefreshLayout;
    private RecyclerView listViewSolicitacaoDeArquivos;
    private FloatingActionButton fab;

    /**
     * Both cliente and contabilidade are assigned in onCreateView and read later by the refresh
     * listener, onActivityResult and the status check, so those paths depend on onCreateView
     * having run first.
     */
    private Cliente cliente;
    private Contabilidade contabilidade;

    /**
     * Stays null until onCreateOptionsMenu stores the menu. While it is null,
     * atualizaStatusActionButton does nothing.
     */
    private Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends one analytics screen view per fragment creation, named after the screen title
        // string.
        Tracker t = ((MinhaAplicacao) getActivity().getApplication()).getTracker(
                MinhaAplicacao.TrackerName.GLOBAL_TRACKER);

        GoogleAnalytics.getInstance(getActivity()).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

        // Set screen name.
        t.setScreenName(getString(R.string.title_activity_solicitacao_arquivos));

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_solicitacao_de_arquivos, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        cliente = Autenticacao.getClienteSelecionado(getActivity());
        // Assumes the authenticated user has at least one accounting office, since get(0) on an
        // empty list throws IndexOutOfBoundsException.
        contabilidade = Autenticacao.getUsuarioAutenticado(getActivity()).getContabilidade().get(0);

        // Without a network, only the dialog is shown. The list, the refresh layout and the button
        // stay unassigned, and no fetch starts.
        if (Utils.isConectedNetwork(getActivity())) {
            listViewSolicitacaoDeArquivos = (RecyclerView) rootView.findViewById(R.id.listViewSolicitacaoDeArquivos);
            listViewSolicitacaoDeArquivos.setLayoutManager(new LinearLayoutManager(getActivity()));

            pullRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            pullRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    buscarSolicitacoes(cliente.getCnpj(), rootView, pullRefreshLayout);
                }
            });

            fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 7 is the value onActivityResult checks before reloading the
                    // list.
                    startActivityForResult(new Intent(getActivity(), AgendarSolicitacaoActivity.class), 7);
                }
            });

            buscarSolicitacoes(cliente.getCnpj(), rootView, pullRefreshLayout);


        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.label_validation_network));
            builder.setNeutralButton("Ok", null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list reloads only when the scheduling screen reports RESULT_OK for request code 7.
        // Any other result leaves the current list untouched.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 7) {
                buscarSolicitacoes(cliente.getCnpj(), getView(), pullRefreshLayout);
            }

        }

    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the background thread. A cancelled AsyncTask runs onCancelled
        // instead of onPostExecute, so the adapter is not set after the fragment is destroyed.
        if (asyncBuscaSolicitacoes != null) {
            asyncBuscaSolicitacoes.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.solicitacao_arquivos, menu);
        this.menu = menu;

        // The status check runs each time the menu is created, so every menu invalidation repeats
        // the server query.
        atualizaStatusActionButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, including ones not handled in the switch, so the selection
        // is always reported as consumed.
        switch (item.getItemId()) {

            case R.id.action_estatisticas:
                startActivity(new Intent(getActivity(), ResumoArquivosActivity.class));
                break;

        }
        return true;
    }

    /**
     * Starts a fetch only if the fragment registered under TAG is not detached. The task shows the
     * spinner, calls buscarAgendadas for the given CNPJ/CPF on a background thread, and then
     * installs a new adapter on the UI thread.
     */
    public void buscarSolicitacoes(final String cnpjCpf, final View container, final SwipeRefreshLayout pullRefreshLayout) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        boolean detached = fm.findFragmentByTag(FragmentSolicitacaoArquivos.TAG).isDetached();

        if (!detached) {
            asyncBuscaSolicitacoes = new AsyncTask<Void, Void, List<SolicitacaoDeArquivos>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    pullRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshLayout.setRefreshing(true);
                        }
                    });
                }

                @Override
                protected List<SolicitacaoDeArquivos> doInBackground(Void... voids) {
                    List<SolicitacaoDeArquivos> solicitacoes;
                    SolicitacaoDeArquivosServico solicitacaoDeArquivosServico = new SolicitacaoDeArquivosServico();

                    try {
                        // Only IOException is caught here. Returning null is the signal
                        // onPostExecute checks to show the toast.
                        solicitacoes = solicitacaoDeArquivosServico.buscarAgendadas(cnpjCpf);
                    } catch (IOException e) {
                        e.printStackTrace();
                        solicitacoes = null;
                    }

                    return solicitacoes;
                }

                @Override
                protected void onPostExecute(List<SolicitacaoDeArquivos> values) {

                    // A failed fetch is reported and then shown as an empty list.
                    if (values == null) {
                        Toast.makeText(getActivity(), "Houve algum erro. Tente novamente.", Toast.LENGTH_SHORT).show();
                        values = new ArrayList<>(0);
                    }

                    // A new adapter is built on every fetch, so results replace the list instead
                    // of merging into it. Each adapter gets the same shared itemListener.
                    SolicitacaoAdapter adapter = new SolicitacaoAdapter(getActivity(), values);
                    adapter.setOnItemClickListener(itemListener);
                    listViewSolicitacaoDeArquivos.setAdapter(adapter);

                    // Posted to the same queue, so the spinner stops after the start posted above
                    // even when the list loads before the layout is attached.
                    pullRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshLayout.setRefreshing(false);
                        }
                    });
                    super.onPostExecute(values);
                }

            };

            asyncBuscaSolicitacoes.execute();
        }

    }

    /**
     * Runs only after the menu has been stored and contains an action_status item. While the
     * server is queried, the item shows a progress bar in place of its icon.
     */
    public void atualizaStatusActionButton() {
        if (menu != null) {
            final MenuItem statusItem = menu.findItem(R.id.action_status);
            if (statusItem != null) {

                final AsyncTask<Void, Void, Boolean> statusServer = new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        statusItem.setActionView(R.layout.action_bar_progress_bar);
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        SolicitacaoDeArquivosServico solicitacaoDeArquivosServico = new SolicitacaoDeArquivosServico();
                        // Uses the accounting office code and the client's code and CNPJ captured
                        // in onCreateView. The result decides between the green online icon and
                        // the red offline icon.
                        return solicitacaoDeArquivosServico.statusImportacao(contabilidade.getCodigo(), cliente.getCodigo(), cliente.getCnpj());
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);

                        if (result) {
                            // The progress view is cleared in both branches so that the icon set
                            // next becomes visible.
                            statusItem.setActionView(null);
                            statusItem.setIcon(R.drawable.ic_cloud_green_500_24dp);
                            statusItem.setTitle("Online");
                        } else {
                            statusItem.setActionView(null);
                            statusItem.setIcon(R.drawable.ic_cloud_off_red_500_24dp);
                            statusItem.setTitle("Offline");
                        }

                    }
                };

                statusServer.execute();
            }
        }
    }

    /**
     * One listener is shared by every adapter built in buscarSolicitacoes. The tapped item travels
     * under the key "solicitacao", which requires SolicitacaoDeArquivos to be Serializable.
     */
    private final SolicitacaoAdapter.OnItemClickListener itemListener = new SolicitacaoAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(SolicitacaoDeArquivos item) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("solicitacao", item);
            Intent intent = new Intent(getContext(), VisualizadorSolicitacaoActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

}
