/*
 * Exercises the file detail screen that an employee opens from the SPED Fiscal tab. It covers the
 * header fields, the versions list behind btnVersoes, the comments list and sending a comment,
 * including across lifecycle changes. tocarNoSped logs in, clicks the third tab and taps a row of
 * the list fetched with index 3. abrirSped then takes the started ArquivoVersoesActivity and waits
 * for its name field. textos and comentarios turn views and adapter items into plain string lists
 * for the assertions.
 */
package br.com.lanrarix.sbox.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.fragment.FragmentArquivosTest;
import br.com.lanrarix.sbox.modelo.bean.Arquivo;
import br.com.lanrarix.sbox.modelo.bean.ArquivoComentario;

public class ArquivoVersoesActivityTest extends TesteApp {

    @Test
    public void detalhesDoArquivoEListaDeVersoes() {
        // Row 3 is a file with several versions and comments, while row 1 has a single version.
        ArquivoVersoesActivity arquivo = abrirSped(3);
        // textos returns values in the order of the ids passed in, so the expected list must
        // follow that order.
        assertEquals(asList("sped_fiscal_2024_01.txt", "Carlos Eduardo Lima", "191.9 KB", "3/3/2024", "2/1/2024", "2/28/2024"),
                textos(arquivo.findViewById(R.id.container), R.id.textViewNome, R.id.textViewUsuario, R.id.textViewTamanho, R.id.textViewData,
                        R.id.textViewPeriodoInicial, R.id.textViewPeriodoFinal));

        clicar(arquivo, R.id.btnVersoes);
        // Opening the versions finishes the detail activity and starts a new
        // ArquivoVersoesActivity that holds the list.
        assertTrue(arquivo.isFinishing());
        ArquivoVersoesActivity versoes = proxima(arquivo, ArquivoVersoesActivity.class);
        ListView lista = (ListView) versoes.findViewById(R.id.listViewArquivos);
        // The adapter is only set once loading ends, so counting rows before this wait would see
        // nothing.
        esperar(() -> lista.getAdapter() != null);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < lista.getCount(); i++) {
            ids.add(((Arquivo) lista.getItemAtPosition(i)).getId());
        }
        assertEquals(asList(27, 26, 24), ids);

        // Tapping the third entry, id 24, shows that version's details. It shows textViewNenhum
        // and keeps btnVersoes hidden.
        lista.performItemClick(null, 2, 2);
        // textViewNenhum may still be absent while the chosen version's layout is built, hence the
        // null check inside the wait.
        esperar(() -> versoes.findViewById(R.id.textViewNenhum) != null && versoes.findViewById(R.id.textViewNenhum).isShown());
        assertEquals(asList("Ana Maria Souza", "803.7 KB"), textos(versoes.findViewById(R.id.container), R.id.textViewUsuario, R.id.textViewTamanho));
        assertEquals(View.GONE, versoes.findViewById(R.id.btnVersoes).getVisibility());
    }

    @Test
    public void comentariosListadosEComentarioEnviado() {
        ArquivoVersoesActivity arquivo = abrirSped(3);
        ListView comentarios = (ListView) arquivo.findViewById(R.id.listViewComentarios);
        esperar(() -> comentarios.getAdapter() != null);
        assertEquals(asList("Versão corrigida com os ajustes do inventário.", "Conferido, pode transmitir."), comentarios(comentarios));
        // getView is called on the adapter with no convertView, so each row is built fresh for its
        // own item.
        View deOutro = comentarios.getAdapter().getView(0, null, comentarios);
        assertEquals("Carlos Eduardo Lima", ((TextView) deOutro.findViewById(R.id.textViewUsuario)).getText().toString());
        View meu = comentarios.getAdapter().getView(1, null, comentarios);
        // The second comment belongs to the logged-in user, so its author label is hidden, while
        // the other user's comment shows a name.
        assertEquals(View.GONE, meu.findViewById(R.id.textViewUsuario).getVisibility());
        assertEquals("3/4/2024 14:32", ((TextView) meu.findViewById(R.id.textViewHorario)).getText().toString());

        digitar(arquivo, R.id.editTextComentario, "Transmitido em 05/03.");
        clicar(arquivo, R.id.btnEnviarComentario);
        // The field is cleared as soon as the comment is sent. The refreshed list arrives later as
        // a new adapter instance, which the wait on antes detects.
        assertEquals("", ((TextView) arquivo.findViewById(R.id.editTextComentario)).getText().toString());
        ListAdapter antes = comentarios.getAdapter();
        esperar(() -> comentarios.getAdapter() != antes);
        assertEquals("Comentário enviado com sucesso.", ShadowToast.getTextOfLatestToast());
        // The sent comment is appended after the two existing ones, at index 2.
        assertEquals("Transmitido em 05/03.", comentarios(comentarios).get(2));
    }

    @Test
    public void arquivoDeVersaoUnicaSemBotaoDeVersoesNemComentarios() {
        ArquivoVersoesActivity arquivo = abrirSped(1);
        assertEquals("sped_contribuicoes_2024_01.txt", textos(arquivo.findViewById(R.id.container), R.id.textViewNome).get(0));
        assertEquals(View.GONE, arquivo.findViewById(R.id.btnVersoes).getVisibility());
        esperar(() -> arquivo.findViewById(R.id.textViewNenhum).isShown());
    }

    @Test
    public void comentariosVemAposSairEVoltarEComentarioEnviadoAoSairEAvisado() {
        ActivityController<ArquivoVersoesActivity> tela = Robolectric.buildActivity(ArquivoVersoesActivity.class,
                shadowOf(tocarNoSped(3)).getNextStartedActivity()).create().start().resume(); // the comments are still loading
        // A stop and restart while comments load must not lose them: the adapter still arrives
        // below.
        tela.pause().stop().restart().start().resume();
        ListView comentarios = (ListView) tela.get().findViewById(R.id.listViewComentarios);
        esperar(() -> comentarios.getAdapter() != null);
        ListAdapter antes = comentarios.getAdapter();
        digitar(tela.get(), R.id.editTextComentario, "Transmitido em 05/03.");
        clicar(tela.get(), R.id.btnEnviarComentario);
        // The screen is destroyed right after sending. The toast and the new adapter still arrive,
        // so the send result is delivered without a live screen.
        tela.pause().stop().destroy();
        esperar(() -> "Comentário enviado com sucesso.".equals(ShadowToast.getTextOfLatestToast()));
        esperar(() -> comentarios.getAdapter() != antes);
    }

    /** Ana logs in, taps the SPED Fiscal tab and then the file at the given position. */
    static ArquivoVersoesActivity abrirSped(int posicao) {
        ArquivoVersoesActivity arquivo = proxima(tocarNoSped(posicao), ArquivoVersoesActivity.class);
        esperar(() -> arquivo.findViewById(R.id.textViewNome) != null);
        return arquivo;
    }

    static NavigationMain tocarNoSped(int posicao) {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        // The returned list is ignored; this call is made before the tab strip is touched.
        FragmentArquivosTest.lista(main, 1);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2).performClick();
        // Child 2 of the tab strip is the SPED Fiscal tab, and its list is fetched with index 3.
        ListView sped = FragmentArquivosTest.lista(main, 3);
        sped.performItemClick(null, posicao, posicao);
        return main;
    }

    /**
     * Each id is looked up under raiz. An id missing from raiz gives a null view, and getText then
     * throws NullPointerException.
     */
    static List<String> textos(View raiz, int... ids) {
        List<String> r = new ArrayList<>();
        for (int id : ids) {
            r.add(((TextView) raiz.findViewById(id)).getText().toString());
        }
        return r;
    }

    /**
     * Items are read from the adapter, not from row views, so rows that are not laid out are
     * included too.
     */
    static List<String> comentarios(ListView lista) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lista.getCount(); i++) {
            r.add(((ArquivoComentario) lista.getItemAtPosition(i)).getComentario());
        }
        return r;
    }
}
