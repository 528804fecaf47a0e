/*
 * Builds a two-tab pager of file-request pages for the selected client's CNPJ, placed under a
 * pull-to-refresh layout. When a network is available, a background task returns a fixed list of
 * two titles. On the UI thread, that list drives a new pager adapter, which is attached to the
 * ViewPager and the tab strip. Each page is a PagerSolicitacaoArquivos created for the CNPJ and a
 * one-based position. A broadcast receiver, unregistered in onPause, asks the activity to rebuild
 * its options menu when notified, provided the fragment under the shared tag is visible.
 */
package br.com.lanrarix.sbox.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanrarix.sbox.MinhaAplicacao;
import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.componentes.PagerSolicitacaoArquivos;
import br.com.lanrarix.sbox.modelo.bean.ArquivoTipo;
import br.com.lanrarix.sbox.modelo.bean.Cliente;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Constantes;
import br.com.lanrarix.sbox.util.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.baoyz.widget.PullRefreshLayout;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;
import java.util.List;

public class FragmentSolicitacaoTiposTab extends Fragment {

    /**
     * This is the same string as FragmentSolicitacaoArquivos.TAG, so a lookup by this tag returns
     * whichever fragment was added under it.
     */
    public static final String TAG = "fragment_solicitacao_arquivos";

    /**
     * Both buscarTiposDeArquivos overloads write this field. Only the task started last is
     * cancelled in onDestroy.
     */
    private AsyncTask<Void, Void, List<String>> asyncBuscaTiposArquivos;
    private MyPagerAdapter adapter;
    private ViewPager pager;
    private PullRefreshLayout pullRefreshLayout;
    private PagerSlidingTabStrip tabs;

    private Menu menu;
    /**
     * Captured in onCreateView and reused by the refresh listener for every reload.
     */
    private String cnpj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        final View rootView = inflater.inflate(R.layout.fragment_arquivos_xml, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Cliente cliente = Autenticacao.getClienteSelecionado(getActivity());
        cnpj = cliente.getCnpj();

        // Without a network, only the dialog is shown. The refresh layout, pager and tabs are not
        // set up.
        if (Utils.isConectedNetwork(getActivity())) {


            pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    buscarTiposDeArquivos(cnpj, rootView, pullRefreshLayout);
                }
            });

            buscarTiposDeArquivos(cnpj, rootView, pullRefreshLayout);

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
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it lets onPause finish in either case.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver was never registered
        }
    }

    @Override
    public void onDestroy() {
        if (asyncBuscaTiposArquivos != null) {
            asyncBuscaTiposArquivos.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is kept, but this fragment inflates no items into it.
        this.menu = menu;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every selection as handled without acting on it.
        return true;
    }

    /**
     * This overload wraps the pager build with the refresh spinner. The two-argument overload
     * below builds the pager identically but never touches any refresh state.
     */
    public void buscarTiposDeArquivos(final String cnpjCpf, final View container, final PullRefreshLayout pullRefreshLayout) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The lookup uses FragmentSolicitacaoArquivos.TAG rather than this class's own constant.
        // Both hold the same value.
        boolean detached = fm.findFragmentByTag(FragmentSolicitacaoArquivos.TAG).isDetached();

        if (!detached) {
            asyncBuscaTiposArquivos = new AsyncTask<Void, Void, List<String>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    pullRefreshLayout.setRefreshing(true);
                }

                @Override
                protected List<String> doInBackground(Void... voids) {
                    // The titles are fixed and involve no I/O. Their order matters because getItem
                    // turns position into a one-based page type, so "Fiscais" becomes 1 and
                    // "Financeiros" becomes 2.
                    return Arrays.asList("Fiscais", "Financeiros");
                }

                @Override
                protected void onPostExecute(List<String> values) {

                    // Each refresh builds a fresh adapter on the child fragment manager, so the
                    // pages are nested inside this fragment. setTitles must come before setAdapter
                    // because getCount reads the title list.
                    adapter = new MyPagerAdapter(getChildFragmentManager(), cnpjCpf);
                    adapter.setTitles(values);

                    pager = (ViewPager) container.findViewById(R.id.pager);
                    pager.setAdapter(adapter);
                    pager.setVisibility(View.VISIBLE);

                    // Converts 4 dp to pixels using the screen density. At density 2.0 this gives
                    // 8 px, and the int cast truncates any fractional result.
                    final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                            .getDisplayMetrics());

                    pager.setPageMargin(pageMargin);

                    tabs = (PagerSlidingTabStrip) container.findViewById(R.id.tabs);
                    tabs.setViewPager(pager);
                    tabs.setIndicatorColor(getResources().getColor(R.color.azul_escuro));

                    // Unlike FragmentSolicitacaoArquivos, the spinner is stopped directly rather
                    // than posted to the view.
                    pullRefreshLayout.setRefreshing(false);
                    super.onPostExecute(values);
                }

            };

            asyncBuscaTiposArquivos.execute();
        }

    }

    /**
     * Performs the same pager and tab setup as the three-argument overload, but leaves the refresh
     * spinner untouched.
     */
    public void buscarTiposDeArquivos(final String cnpjCpf, final View container) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        boolean detached = fm.findFragmentByTag(FragmentSolicitacaoArquivos.TAG).isDetached();

        if (!detached) {
            asyncBuscaTiposArquivos = new AsyncTask<Void, Void, List<String>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected List<String> doInBackground(Void... voids) {
                    return Arrays.asList("Fiscais", "Financeiros");
                }

                @Override
                protected void onPostExecute(List<String> values) {

                    adapter = new MyPagerAdapter(getChildFragmentManager(), cnpjCpf);
                    adapter.setTitles(values);

                    pager = (ViewPager) container.findViewById(R.id.pager);
                    pager.setAdapter(adapter);
                    pager.setVisibility(View.VISIBLE);

                    final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                            .getDisplayMetrics());

                    pager.setPageMargin(pageMargin);

                    tabs = (PagerSlidingTabStrip) container.findViewById(R.id.tabs);
                    tabs.setViewPager(pager);
                    tabs.setIndicatorColor(getResources().getColor(R.color.azul_escuro));

                    super.onPostExecute(values);
                }

            };

            asyncBuscaTiposArquivos.execute();
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to true, so an update is requested unless the sender
            // explicitly passes false.
            boolean atualizar = intent.getExtras().getBoolean(Constantes.PARAM_NOVA_NOTIFICACAO, true);

            if (atualizar) {
                FragmentSolicitacaoArquivos fragment = (FragmentSolicitacaoArquivos) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentSolicitacaoArquivos.TAG);
                // The menu is rebuilt only while the fragment found under the shared tag is
                // showing. supportInvalidateOptionsMenu makes the activity call
                // onCreateOptionsMenu again.
                if (!fragment.isHidden()) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }

        }
    };

    public MyPagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(MyPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Pages are created on demand by FragmentStatePagerAdapter. setTitles must be called before
     * the pager uses the adapter, because it sets both the page count and the size of the
     * fragments array.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        private String cnpj;
        private List<String> tiposTitles;
        private List<ArquivoTipo> tipos;
        private PagerSolicitacaoArquivos[] fragments;

        public MyPagerAdapter(FragmentManager fm, String cnpjCpf) {
            super(fm);
            this.cnpj = cnpjCpf;
        }

        /**
         * Resets the fragments array to one empty slot per title, so pages stored earlier are
         * dropped.
         */
        public void setTitles(List<String> tipos) {
            this.tiposTitles = tipos;
            this.fragments = new PagerSolicitacaoArquivos[tipos.size()];
        }



        @Override
        public CharSequence getPageTitle(int position) {
            return tiposTitles.get(position);
        }

        @Override
        public int getCount() {
            return tiposTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Page type is position plus one, so position 0 becomes type 1. If the pager destroys
            // a page and asks for it again, the slot is overwritten with the new instance.
            fragments[position] = PagerSolicitacaoArquivos.newInstance(cnpj, position + 1);
            return fragments[position];
        }

        /**
         * Entries stay null until getItem has been called for their position.
         */
        public PagerSolicitacaoArquivos[] getFragments() {
            return fragments;
        }

        public void setFragments(PagerSolicitacaoArquivos[] fragments) {
            this.fragments = fragments;
        }
    }

}
