/*
 * Drives chat storage, list adapters, dialogs and the file-request tab pager directly from tests.
 * Every test but the storage one logs in first, so adapters and dialogs get a live NavigationMain
 * as context. Small helpers render one adapter row and read a TextView from it, attach a dialog
 * with one serialized argument, fetch a tab page's list adapter once it exists, and drag a list
 * after its adapter grows. Loads that finish later are awaited with esperar on a condition, and
 * some tests use the shared server lock or a stopped activity to control when answers arrive.
 */
package br.com.lanrarix.sbox.componentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.activity.NavigationMain;
import br.com.lanrarix.sbox.fragment.FragmentSolicitacaoTiposTab;
import br.com.lanrarix.sbox.modelo.ArquivoWebService;
import br.com.lanrarix.sbox.modelo.SolicitacaoDeArquivosServico;
import br.com.lanrarix.sbox.modelo.UsuariosWebService;
import br.com.lanrarix.sbox.modelo.bean.Arquivo;
import br.com.lanrarix.sbox.modelo.bean.ArquivoComentario;
import br.com.lanrarix.sbox.modelo.bean.Conversa;
import br.com.lanrarix.sbox.modelo.bean.Mensagem;
import br.com.lanrarix.sbox.modelo.bean.Notificacao;
import br.com.lanrarix.sbox.modelo.bean.SolicitacaoDeArquivos;
import br.com.lanrarix.sbox.modelo.bean.Usuario;
import br.com.lanrarix.sbox.modelo.dao.ConversaDAO;
import br.com.lanrarix.sbox.modelo.dao.ConversaUsuarioDAO;
import br.com.lanrarix.sbox.modelo.dao.MensagemDAO;

/** Parts no screen calls yet, used the way a caller would. */
public class PartesSemTelaTest extends TesteApp {

    /**
     * Inflates a fresh row with no convertView and no parent and reads the text of view id. A row
     * without that id gives a NullPointerException; a view that is not a TextView gives a
     * ClassCastException.
     */
    private static String texto(Adapter adapter, int posicao, int id) {
        return ((TextView) adapter.getView(posicao, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void armazemDoChatGuardaConversasMensagensEParticipantes() {
        Context app = RuntimeEnvironment.getApplication();
        ConversaDAO conversas = new ConversaDAO(app);
        MensagemDAO mensagens = new MensagemDAO(app);
        Conversa grupo = new Conversa(0, 1, "Fechamento", true, null, null, null, 501);
        Conversa carlos = new Conversa(0, 1, "Carlos", false, null, null, null, 502);
        conversas.inserir(grupo);
        conversas.inserir(carlos);
        // Links both users to the group only. Only the group is later expected to report two
        // participants.
        new ConversaUsuarioDAO(app).inserir(grupo, Arrays.asList(new Usuario(1), new Usuario(2)));
        // carlos.getId() is the id that inserir wrote back into the object, not the 0 it was built
        // with.
        mensagens.inserir(new Mensagem(0, "Oi", 2, "Carlos", new Date(), carlos.getId()));
        mensagens.inserir(new Mensagem(0, "Balancete?", 1, "Ana", new Date(), grupo.getId()));

        grupo.setNome("Fechamento de março");
        // A second inserir on an object that already has an id must return that same id, so the
        // rename updates the row instead of adding a third conversation. A new DAO instance is
        // used, so the state is in the database, not in the DAO object.
        assertEquals(grupo.getId(), new ConversaDAO(app).inserir(grupo));
        List<Conversa> lista = conversas.buscarTudo();
        // Two rows after the re-insert proves the rename did not duplicate the conversation.
        assertEquals(2, lista.size());
        assertEquals("Fechamento de março", lista.get(0).getNome());
        // The group is expected first, carrying its latest message, its two participants and the
        // new name.
        assertEquals("Balancete?", lista.get(0).getUltimaMensagem().getMensagem());
        assertEquals(2, lista.get(0).getUsuarios().size());
        assertEquals("Oi", lista.get(1).getMensagens().get(0).getMensagem());
    }

    @Test
    public void adaptadoresMostramMensagensConversasUsuariosESolicitacoes() throws Exception {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        Mensagem minha = new Mensagem(1, "Balancete?", 1, "Ana", new Date(), 1);
        Mensagem dele = new Mensagem(2, "Oi", 2, "Carlos", new Date(), 1);
        ListViewAdapterChat chat = new ListViewAdapterChat(main, new ArrayList<>(Arrays.asList(minha, dele)), 1);
        // The chat adapter is built for user 1, so the message written by author 1 gets the layout
        // with R.id.container and the other author's message gets a layout without it.
        assertNotNull(chat.getView(0, null, null).findViewById(R.id.container));
        assertNull(chat.getView(1, null, null).findViewById(R.id.container));
        assertEquals("Oi", texto(chat, 1, R.id.textViewMensagem));

        Conversa conversa = new Conversa(1, 1, "Fechamento", true, null, null, dele, 501);
        ListViewAdapterConversas conversas = new ListViewAdapterConversas(main, new ArrayList<>(Arrays.asList(conversa)), 1);
        // A conversation row shows the sender of its last message, not the conversation's own
        // name.
        assertEquals("Carlos", texto(conversas, 0, R.id.textViewUsuario));

        ListViewAdapterUsuarios usuarios = new ListViewAdapterUsuarios(main, new UsuariosWebService().listarUsuarios(1, 3, "11222333000181"));
        assertEquals(1, usuarios.getCount());
        assertEquals("Carlos Eduardo Lima", texto(usuarios, 0, R.id.textViewNomeUsuario));

        List<SolicitacaoDeArquivos> agendadas = new SolicitacaoDeArquivosServico().buscarAgendadas("23456789000195");
        ListViewAdapterSolicitacaoDeArquivos solicitacoes = new ListViewAdapterSolicitacaoDeArquivos(main, agendadas);
        // Each scheduled request's status is rendered as a label: the first as Solicitado, the
        // second as Enviado.
        assertEquals("Solicitado", texto(solicitacoes, 0, R.id.textViewStatus));
        assertEquals("Enviado", texto(solicitacoes, 1, R.id.textViewStatus));

        assertEquals("Ajuda", texto(new NavigationAdapterOthers(main, new String[] {"Ajuda"}), 0, R.id.title));
    }

    /**
     * The key doubles as the argument name and the fragment tag. executePendingTransactions runs
     * the show right away, so getView() is already built when this returns.
     */
    private static <T extends DialogFragment> T mostrar(NavigationMain main, T dialogo, String chave, Serializable valor) {
        Bundle argumentos = new Bundle();
        argumentos.putSerializable(chave, valor);
        dialogo.setArguments(argumentos);
        dialogo.show(main.getSupportFragmentManager(), chave);
        main.getSupportFragmentManager().executePendingTransactions();
        return dialogo;
    }

    @Test
    public void dialogosMostramArquivoComComentariosETiposSolicitados() throws Exception {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        View arquivo = mostrar(main, new DialogArquivo(), "arquivo", new ArquivoWebService().listarArquivosPorTipo(10, 27, 3, 1).get(0)).getView();
        ListView comentarios = (ListView) arquivo.findViewById(R.id.listViewComentarios);
        // Comments load after the dialog opens, so the test waits for the adapter to exist and
        // hold both stored comments before reading it.
        esperar(() -> comentarios.getAdapter() != null && comentarios.getAdapter().getCount() == 2);
        assertEquals("sped_fiscal_2024_01.txt", ((TextView) arquivo.findViewById(R.id.textViewNome)).getText().toString());
        ((EditText) arquivo.findViewById(R.id.editTextComentario)).setText("Recebido.");
        assertTrue(arquivo.findViewById(R.id.btnEnviarComentario).performClick());
        // Sending is asynchronous: the list must grow from 2 to 3 and the success toast must
        // follow.
        esperar(() -> comentarios.getAdapter().getCount() == 3);
        assertEquals("Comentário enviado com sucesso.", ShadowToast.getTextOfLatestToast());

        SolicitacaoDeArquivos solicitacao = new SolicitacaoDeArquivosServico().buscarAgendadas("23456789000195").get(1);
        View tipos = mostrar(main, new DialogSolicitacaoArquivos(), "solicitacao", solicitacao).getView();
        ListView fiscais = (ListView) tipos.findViewById(R.id.listViewFiscais);
        esperar(() -> fiscais.getAdapter() != null);
        assertEquals(1, fiscais.getAdapter().getCount());
        assertEquals("NF-e Entrada", texto(fiscais.getAdapter(), 0, R.id.textViewNome));
        // The second scheduled request has one fiscal type, and its search month and year are
        // shown as month/year.
        assertEquals("1/2024", ((TextView) tipos.findViewById(R.id.textViewDataBusca)).getText().toString());
    }

    /**
     * Returns null until the tab fragment has an adapter, the page fragment at posicao exists and
     * that fragment has a view. A page's root view is the ListView itself.
     */
    private static Adapter pagina(FragmentSolicitacaoTiposTab abas, int posicao) {
        PagerSolicitacaoArquivos pagina = abas.getAdapter() == null ? null : abas.getAdapter().getFragments()[posicao];
        return pagina == null || pagina.getView() == null ? null : ((ListView) pagina.getView()).getAdapter();
    }

    @Test
    public void abasDeSolicitacaoListamTiposFiscaisEFinanceiros() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        FragmentSolicitacaoTiposTab abas = new FragmentSolicitacaoTiposTab();
        // commit() is asynchronous, so the pages are only awaited in the next step.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, abas, FragmentSolicitacaoTiposTab.TAG).commit();
        esperar(() -> pagina(abas, 0) != null && pagina(abas, 1) != null);
        assertEquals("Fiscais", abas.getAdapter().getPageTitle(0));
        // The Fiscais page lists 4 types and the second page lists 3.
        assertEquals(4, pagina(abas, 0).getCount());
        assertEquals(3, pagina(abas, 1).getCount());
        assertEquals("Extrato bancário", texto(pagina(abas, 1), 0, R.id.textViewLabel));
    }

    /** Adds one item to the adapter of a list on screen while the user drags it; the list then draws it. */
    private static void acrescentar(ListView lista, BaseAdapter adapter, Runnable acrescimo) {
        // Idling after setAdapter lays the list out with the original count, so the final check
        // shows that the addition reached the list without a new setAdapter.
        lista.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        acrescimo.run();
        // A press at (10,10) followed by a move to (10,5) is a 5-pixel upward drag.
        lista.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lista.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // getChildCount counts only rows on screen, so this holds only while every item fits in
        // the visible list.
        assertEquals(adapter.getCount(), lista.getChildCount());
    }

    @Test
    public void itemAcrescentadoAListaNaTelaAparece() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        ListView lista = new ListView(main);
        // A bare ListView as the whole content is attached and measured, so it lays out real
        // children.
        main.setContentView(lista);
        Mensagem oi = new Mensagem(2, "Oi", 2, "Carlos", new Date(), 1);
        ListViewAdapterConversas conversas = new ListViewAdapterConversas(main, new ArrayList<>(Arrays.asList(new Conversa(1, 1, "Fechamento", true, null, null, oi, 501))), 1);
        // updateItem is given a conversation id not yet in the list.
        acrescentar(lista, conversas, () -> conversas.updateItem(new Conversa(2, 1, "Carlos", false, null, null, oi, 502)));
        ListViewAdapterUsuarios usuarios = new ListViewAdapterUsuarios(main, new ArrayList<>(Arrays.asList(new Usuario(1))));
        acrescentar(lista, usuarios, () -> usuarios.addItem(new Usuario(2)));
        Notificacao aviso = new Notificacao(1, "Aviso", "Novo <b>arquivo</b>", 1, new Date(), false);
        ListViewAdapterNotificacoes notificacoes = new ListViewAdapterNotificacoes(main, new ArrayList<>(Arrays.asList(aviso)));
        // The same object is added a second time; the check still needs one row per adapter entry,
        // duplicates included.
        acrescentar(lista, notificacoes, () -> notificacoes.addItem(aviso));
        ArquivoComentario recebido = new ArquivoComentario(0, "Recebido.", new Usuario(1), 27, new Date());
        ListViewAdapterComentarios comentarios = new ListViewAdapterComentarios(main, new ArrayList<>(Arrays.asList(recebido)));
        acrescentar(lista, comentarios, () -> comentarios.addItem(recebido));
    }

    @Test
    public void dialogosCarregamAoVoltarAoAppEComentarioChegaComODialogoFechado() throws Exception {
        entrarComoFuncionario("ana@contabil.example", "ana123");
        // A second activity is built after login. Its dialogs are the ones paused and resumed
        // below.
        ActivityController<NavigationMain> tela = Robolectric.buildActivity(NavigationMain.class).setup();
        Arquivo sped = new ArquivoWebService().listarArquivosPorTipo(10, 27, 3, 1).get(0);
        SolicitacaoDeArquivos solicitacao = new SolicitacaoDeArquivosServico().buscarAgendadas("23456789000195").get(1);
        DialogArquivo dialogo = new DialogArquivo();
        View arquivo, tipos;
        // Showing both dialogs and calling pause().stop() all happen before the lock is released.
        synchronized (servidor) { // the server answers once the user has left the app
            arquivo = mostrar(tela.get(), dialogo, "arquivo", sped).getView();
            tipos = mostrar(tela.get(), new DialogSolicitacaoArquivos(), "solicitacao", solicitacao).getView();
            tela.pause().stop();
        }
        tela.restart().start().resume();
        ListView comentarios = (ListView) arquivo.findViewById(R.id.listViewComentarios);
        ListView fiscais = (ListView) tipos.findViewById(R.id.listViewFiscais);
        esperar(() -> comentarios.getAdapter() != null && fiscais.getAdapter() != null);
        assertEquals(2, comentarios.getAdapter().getCount());
        // The request dialog hides its progress bar once the late answer is applied after resume.
        assertEquals(View.GONE, tipos.findViewById(R.id.progressBar).getVisibility());

        ((EditText) arquivo.findViewById(R.id.editTextComentario)).setText("Recebido.");
        assertTrue(arquivo.findViewById(R.id.btnEnviarComentario).performClick());
        // The dialog is dismissed right after the send starts, and executePendingTransactions
        // removes it before the send completes.
        dialogo.dismiss();
        tela.get().getSupportFragmentManager().executePendingTransactions();
        AtomicBoolean enviado = new AtomicBoolean();
        AsyncTask.execute(() -> enviado.set(true)); // tasks run one at a time, so this one after the send
        esperar(enviado::get);
        // Idling delivers whatever the send posts back to the main thread while the dialog is
        // already gone. The server count then confirms the comment was stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, new ArquivoWebService().listarComentarioDeArquivo(sped.getId()).size());
    }

    @Test
    public void mesDeReferenciaNaoAvancaNumDiaQueOMesNaoTem() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        // A zone whole days off UTC puts today on a day 29 to 31, a day February 2023 lacks (from
        // 25 February to 4 March of a common year none is that near, and nothing can roll over).
        Calendar hoje = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The loop moves hoje back 24 days and then forward one day at a time until its day of
        // month is at least 29, leaving dias as that offset in days. For example, on the 10th
        // after a 30-day month, -24 days lands on the 16th, and 13 steps reach the 29th, so dias
        // is -11.
        int dias = -24;
        for (hoje.add(Calendar.DAY_OF_MONTH, dias); hoje.get(Calendar.DAY_OF_MONTH) < 29 && dias < 24; dias++) {
            hoje.add(Calendar.DAY_OF_MONTH, 1);
        }
        SolicitacaoDeArquivos fevereiro = new SolicitacaoDeArquivos();
        // The request's date is now, so in the shifted zone its day is 29 to 31.
        fevereiro.setData_solicitacao(new Date());
        fevereiro.setMes(2);
        fevereiro.setAno(2023);
        TimeZone zona = TimeZone.getDefault();
        // The zone offset is dias days in milliseconds. At most 24 × 86400000 = 2,073,600,000,
        // which still fits the int that SimpleTimeZone takes.
        TimeZone.setDefault(new SimpleTimeZone(dias * 86400000, "teste"));
        try {
            // The label must still show the requested month and year even though today's day does
            // not exist in that month.
            assertEquals("Feb/2023", texto(new ListViewAdapterSolicitacaoDeArquivos(main, Arrays.asList(fevereiro)), 0, R.id.textViewData));
        } finally {
            // Restores the default zone so later tests do not run shifted.
            TimeZone.setDefault(zona);
        }
    }

    @Test
    public void abasDeSolicitacaoVoltamComAsDuasPaginasAoGirar() {
        ActivityController<NavigationMain> tela = tela("ana@contabil.example", "ana123");
        FragmentSolicitacaoTiposTab abas = new FragmentSolicitacaoTiposTab();
        tela.get().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, abas, FragmentSolicitacaoTiposTab.TAG).commit();
        esperar(() -> pagina(abas, 0) != null && pagina(abas, 1) != null);
        // recreate destroys and rebuilds the activity, so the pager must be looked up again from
        // tela.get().
        tela.recreate();
        ViewPager pager = (ViewPager) tela.get().findViewById(R.id.pager);
        esperar(() -> pager.getChildCount() == 2); // both pages are back in the pager
    }
}
