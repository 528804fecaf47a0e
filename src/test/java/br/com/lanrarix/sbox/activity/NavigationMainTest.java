/*
 * Covers NavigationMain for employees: the drawer options and their actions, the client drawer
 * with search filter and selection, state across recreation, a company user's locked client
 * drawer, and the profile for both entity kinds. Selecting a client changes
 * Autenticacao.getClienteSelecionado and reloads the fragment shown. nomes reads Cliente items
 * from the adapter, and marcados builds each row to report whether viewItemSelected is visible,
 * which is how selection is observed. textos reads the profile fields in a fixed order.
 */
package br.com.lanrarix.sbox.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.componentes.ListViewAdapterClientes;
import br.com.lanrarix.sbox.componentes.NavigationItemAdapter;
import br.com.lanrarix.sbox.fragment.FragmentArquivosTest;
import br.com.lanrarix.sbox.fragment.FragmentSolicitacaoArquivosTest;
import br.com.lanrarix.sbox.modelo.bean.Cliente;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Constantes;

public class NavigationMainTest extends TesteApp {

    @Test
    public void gavetaDeOpcoesAjudaSobreEContato() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        ListView opcoes = (ListView) main.findViewById(R.id.listDrawer);
        List<String> itens = new ArrayList<>();
        for (int i = 0; i < opcoes.getCount(); i++) {
            itens.add(((NavigationItemAdapter) opcoes.getItemAtPosition(i)).title);
        }
        // Index 3 holds an entry with an empty title, so Ajuda, Sobre and Contato sit at positions
        // 4 to 6.
        assertEquals(asList("Arquivos", "Solicitações", "Configurações", "", "Ajuda", "Sobre", "Contato"), itens);
        assertEquals("Arquivos", ((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle().toString());

        opcoes.performItemClick(null, 4, 4);
        Intent ajuda = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ajuda.getAction());
        // Ajuda starts an ACTION_VIEW intent for Constantes.URL_AJUDA rather than a screen of the
        // app.
        assertEquals(Constantes.URL_AJUDA, ajuda.getDataString());

        opcoes.performItemClick(null, 5, 5);
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sobre = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.app_name), shadowOf(sobre).getTitle().toString());
        // The regex accepts any text after "Versão ", followed by a blank line and sobre_texto.
        assertTrue(shadowOf(sobre).getMessage().toString().matches("Versão .*\n\n" + main.getString(R.string.sobre_texto)));
        sobre.dismiss();

        opcoes.performItemClick(null, 6, 6);
        // Waiting for a dialog other than sobre separates the contact dialog from the dismissed
        // about dialog.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != sobre);
        // Choosing the first contact option opens Constantes.URL_LANRARIX_HOME.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Constantes.URL_LANRARIX_HOME, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void escolhaDeClientePelaBuscaRecarregaATela() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        DrawerLayout gavetas = (DrawerLayout) main.findViewById(R.id.layoutDrawer);
        View empresas = main.findViewById(R.id.linearDrawerEmpresas);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, gavetas.getDrawerLockMode(empresas));
        ListView clientes = (ListView) main.findViewById(R.id.listDrawerEmpresas);
        assertEquals(asList("Padaria Bom Pão", "Oficina Roda Viva", "Mercado Sol Nascente"), nomes(clientes));
        // Only the selected client shows its marker, and for this user that is the first row.
        assertEquals(asList(true, false, false), marcados(clientes));

        TextView busca = (TextView) main.findViewById(R.id.searchView);
        shadowOf(main).setCurrentFocus(busca); // the user taps the search box
        busca.setText("roda");
        // The filter ignores case, so "roda" keeps only the matching client.
        assertEquals(asList("Oficina Roda Viva"), nomes(clientes));
        // Position 0 refers to the filtered list, so the client picked is the one that was second
        // in the full list.
        clientes.performItemClick(null, 0, 0);
        assertEquals(11, Autenticacao.getClienteSelecionado(main).getCodigo());
        // After the pick the filtered list still has one row, and that row is now marked.
        esperar(() -> marcados(clientes).equals(asList(true)));
        // Reloading for the new client changes the tabs to NF-e and Balancete. The list fetched
        // with index 4 then starts with a balancete file.
        ListView balancetes = FragmentArquivosTest.lista(main, 4);
        assertEquals(asList("NF-e", "Balancete"), FragmentArquivosTest.abas(main));
        assertEquals("balancete_2024_03.pdf", FragmentArquivosTest.arquivos(balancetes).get(0).getNome());
    }

    @Test
    public void clienteEscolhidoDepoisDaAjudaRecarregaSolicitacoesQueFicamAoGirar() {
        // The controller is kept so the activity can be recreated at the end.
        ActivityController<NavigationMain> tela = tela("ana@contabil.example", "ana123");
        NavigationMain main = tela.get();
        ListView opcoes = (ListView) main.findViewById(R.id.listDrawer);
        opcoes.performItemClick(null, 1, 1);
        esperar(() -> main.findViewById(R.id.listViewSolicitacaoDeArquivos) != null);
        // Help starts an outside activity and leaves the Solicitações section in place.
        opcoes.performItemClick(null, 4, 4);
        assertEquals(Constantes.URL_AJUDA, shadowOf(main).getNextStartedActivity().getDataString());

        ListView clientes = (ListView) main.findViewById(R.id.listDrawerEmpresas);
        // Row 1 of the unfiltered list is selected. The following check shows no further activity
        // is started by the pick.
        clientes.performItemClick(null, 1, 1); // the search box was never touched
        esperar(() -> marcados(clientes).equals(asList(false, true, false)));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The Solicitações fragment is still the one shown after the client change, and it is
        // checked with listaCarregada.
        FragmentSolicitacaoArquivosTest.listaCarregada(main, 0);

        tela.recreate();
        // The toolbar subtitle still names Solicitações after recreation, so the chosen section
        // survives the rotation.
        assertEquals("Solicitações", ((Toolbar) tela.get().findViewById(R.id.toolbar)).getSubtitle().toString());
    }

    @Test
    public void filtroDeClientesIgnoraCaixaEVazioTrazTodos() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        ListView clientes = (ListView) main.findViewById(R.id.listDrawerEmpresas);
        TextView busca = (TextView) main.findViewById(R.id.searchView);
        busca.setText("SOL");
        assertEquals(asList("Mercado Sol Nascente"), nomes(clientes));
        busca.setText("xyz");
        // A filter with no match leaves the list empty, and an empty filter restores all three
        // clients.
        assertEquals(0, clientes.getCount());
        busca.setText("");
        assertEquals(3, clientes.getCount());
    }

    @Test
    public void clienteAcrescentadoSegueNaListaAposOFiltro() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        ListView clientes = (ListView) main.findViewById(R.id.listDrawerEmpresas);
        Cliente novo = new Cliente();
        novo.setNome("Livraria Nova");
        ((ListViewAdapterClientes) clientes.getAdapter()).addItem(novo);
        TextView busca = (TextView) main.findViewById(R.id.searchView);
        busca.setText("nova");
        assertEquals(asList("Livraria Nova"), nomes(clientes));
        busca.setText("");
        assertEquals(4, clientes.getCount());
    }

    @Test
    public void usuarioDaEmpresaTemGavetaDeClientesTravada() {
        NavigationMain main = entrarComoFuncionario("bruno@mercadosol.example", "bruno123");
        assertEquals("Bem-vindo(a), Bruno", ((TextView) main.findViewById(R.id.txt_user_name_drawer)).getText().toString());
        DrawerLayout gavetas = (DrawerLayout) main.findViewById(R.id.layoutDrawer);
        // For a company user the client drawer is LOCKED_CLOSED and its list has no adapter.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, gavetas.getDrawerLockMode(main.findViewById(R.id.linearDrawerEmpresas)));
        assertNull(((ListView) main.findViewById(R.id.listDrawerEmpresas)).getAdapter());
        ((TextView) main.findViewById(R.id.searchView)).setText("sol");
        assertEquals(12, Autenticacao.getClienteSelecionado(main).getCodigo());
    }

    @Test
    public void perfilMostraOsDadosDosDoisTiposDeEntidade() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        clicar(main, R.id.userDrawer);
        PerfilActivity perfil = proxima(main, PerfilActivity.class);
        // For the accounting user the first block describes the user's own firm, with an empty
        // razão, and the second block describes the selected client.
        assertEquals(asList("Ana Maria Souza", "123.456.789-09", "Minha Contabilidade", "Contábil Exemplo", "", "São Paulo",
                "Empresa Selecionada", "Padaria Bom Pão", "Padaria Bom Pão Ltda", "23.456.789/0001-95"), textos(perfil));

        // The session is removed before the second login, so the next profile comes from the
        // company user alone.
        Autenticacao.removerUsuarioAutenticado(main);
        NavigationMain bruno = entrarComoFuncionario("bruno@mercadosol.example", "bruno123");
        clicar(bruno, R.id.userDrawer);
        perfil = proxima(bruno, PerfilActivity.class);
        // For the company user the blocks swap: the user's own company comes first, and the
        // accounting firm second under the label "Minha Contabilidade".
        assertEquals(asList("Bruno Henrique Costa", "345.678.912-28", "Minha Empresa", "Mercado Sol Nascente", "Mercado Sol Nascente Ltda",
                "Uberaba", "Minha Contabilidade", "Contábil Exemplo", "", "11.222.333/0001-81"), textos(perfil));
    }

    static List<String> textos(PerfilActivity p) {
        return ArquivoVersoesActivityTest.textos(p.findViewById(android.R.id.content), R.id.textViewNome, R.id.textViewCpf,
                R.id.textViewLabel1Layout, R.id.textViewContabilidade, R.id.textViewContRazao, R.id.textViewContCidade,
                R.id.textViewLabel2Layout, R.id.textViewCliente, R.id.textViewClienteRazao, R.id.textViewClienteCnpjCpf);
    }

    static List<String> nomes(ListView lista) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lista.getCount(); i++) {
            r.add(((Cliente) lista.getItemAtPosition(i)).getNome());
        }
        return r;
    }

    static List<Boolean> marcados(ListView lista) {
        List<Boolean> r = new ArrayList<>();
        ListAdapter a = lista.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row is built fresh with a null convertView, so its marker reflects that item's
            // state and not a recycled view.
            r.add(a.getView(i, null, lista).findViewById(R.id.viewItemSelected).getVisibility() == View.VISIBLE);
        }
        return r;
    }
}
