package br.com.lanrarix.sbox.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.activity.NavigationMain;
import br.com.lanrarix.sbox.activity.VisualizadorSolicitacaoActivity;
import br.com.lanrarix.sbox.modelo.SolicitacaoDeArquivosServico;
import br.com.lanrarix.sbox.modelo.bean.Cliente;
import br.com.lanrarix.sbox.modelo.bean.RespostaWebservice;
import br.com.lanrarix.sbox.modelo.bean.SolicitacaoDeArquivos;
import br.com.lanrarix.sbox.util.Autenticacao;

public class FragmentSolicitacaoArquivosTest extends TesteApp {

    @Test
    public void listaDoClienteComStatusOnlineEVisualizador() {
        NavigationMain main = abrirSolicitacoes(10);
        RecyclerView lista = listaCarregada(main, 2);
        assertEquals(Arrays.asList("Feb/2024", "March 1, 2024", "Solicitado"), linha(lista, 0));
        assertEquals(Arrays.asList("Jan/2024", "February 1, 2024", "Enviado"), linha(lista, 1));
        esperar(() -> "Online".equals(String.valueOf(status(main).getTitle())));

        lista.getChildAt(1).performClick();
        VisualizadorSolicitacaoActivity visualizador = proxima(main, VisualizadorSolicitacaoActivity.class);
        assertEquals(Arrays.asList("NF-e de entrada"), tipos(visualizador, R.id.listViewFiscais));
        assertEquals(Arrays.asList("Extrato bancário"), tipos(visualizador, R.id.listViewFinanceiros));
        assertEquals("1/2024", texto(visualizador.findViewById(R.id.textViewDataBusca)));
        assertEquals("10/02/2024", texto(visualizador.findViewById(R.id.textViewDataImportacao)));
    }

    @Test
    public void clienteSemImportacaoFicaOfflineEPuxarRecarrega() throws Exception {
        NavigationMain main = abrirSolicitacoes(11);
        RecyclerView lista = listaCarregada(main, 0);
        esperar(() -> "Offline".equals(String.valueOf(status(main).getTitle())));

        SolicitacaoDeArquivos nova = new SolicitacaoDeArquivos();
        nova.setMes(5);
        nova.setAno(2024);
        nova.setData_busca(new Date());
        nova.setTipos_solicitados(new ArrayList<>());
        new SolicitacaoDeArquivosServico().agendar("34567812000135", nova);
        puxar((SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout));
        esperar(() -> lista.getChildCount() == 1);
        assertEquals("May/2024", linha(lista, 0).get(0));
    }

    @Test
    public void visualizadorAvisaQuandoOServidorRecusaOsTipos() throws Exception {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        SolicitacaoDeArquivos solicitacao = new SolicitacaoDeArquivosServico().buscarAgendadas("23456789000195").get(1);
        RespostaWebservice sessao = Autenticacao.getUsuarioAutenticado(main);
        for (Cliente c : sessao.getCliente()) {
            c.setCnpj("00000000000000"); // the server answers 404 for a company it doesn't know
        }
        Autenticacao.setUsuarioAutenticado(main, sessao);
        VisualizadorSolicitacaoActivity visualizador = Robolectric.buildActivity(VisualizadorSolicitacaoActivity.class,
                new Intent(main, VisualizadorSolicitacaoActivity.class).putExtra("solicitacao", solicitacao)).setup().get();
        esperar(() -> visualizador.findViewById(R.id.progressBarFiscais).getVisibility() == View.GONE);
        assertEquals("Houve algum erro. Tente novamente.", ShadowToast.getTextOfLatestToast());
    }

    public static NavigationMain abrirSolicitacoes(int cliente) {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        Autenticacao.setClienteSelecionado(main, cliente);
        ((ListView) main.findViewById(R.id.listDrawer)).performItemClick(null, 1, 1);
        esperar(() -> main.getSupportFragmentManager().findFragmentByTag(FragmentSolicitacaoArquivos.TAG) != null);
        return main;
    }

    public static RecyclerView listaCarregada(NavigationMain main, int linhas) {
        RecyclerView lista = (RecyclerView) main.findViewById(R.id.listViewSolicitacaoDeArquivos);
        SwipeRefreshLayout puxar = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout);
        esperar(() -> lista.getAdapter() != null && !puxar.isRefreshing() && lista.getChildCount() == linhas);
        return lista;
    }

    public static List<String> linha(RecyclerView lista, int posicao) {
        View v = lista.getChildAt(posicao);
        return Arrays.asList(texto(v, R.id.textViewData), texto(v, R.id.textViewDataBusca), texto(v, R.id.textViewStatus));
    }

    /** Labels of the types a viewer shows once loaded (read-only rows). */
    public static List<String> tipos(VisualizadorSolicitacaoActivity visualizador, int lista) {
        ListView listView = (ListView) visualizador.findViewById(lista);
        esperar(() -> visualizador.findViewById(R.id.progressBarFiscais).getVisibility() == View.GONE);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            assertEquals(View.GONE, listView.getChildAt(i).findViewById(R.id.checkBox).getVisibility());
            r.add(texto(listView.getChildAt(i), R.id.textViewLabel));
        }
        return r;
    }

    static MenuItem status(NavigationMain main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_status);
    }

    /** Under Robolectric the spinner's animation never ends, so the listener it ends in is called directly. */
    static void puxar(SwipeRefreshLayout layout) throws Exception {
        Field ouvinte = SwipeRefreshLayout.class.getDeclaredField("mListener");
        ouvinte.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) ouvinte.get(layout)).onRefresh();
    }

    static String texto(View linha, int id) {
        return texto(linha.findViewById(id));
    }

    public static String texto(View view) {
        return ((TextView) view).getText().toString();
    }
}
