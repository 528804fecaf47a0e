/*
 * Checks the consumer's note list after login: the fragment registered under
 * fragment_arquivos_xml, the first page of notes with a trailing loading row, and the next page
 * fetched when the list is dragged to its end, after which the loading row hides and the count
 * stops growing.
 */
package br.com.lanrarix.sbox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.activity.NavigationMain;


public class FragmentArquivosConsumidorTest extends TesteApp {

    public static String linha(ListView lista, int posicao, int id) {
        // Turns an adapter position into a child index. Rows off screen have no child, so this
        // fails with a NullPointerException.
        View v = lista.getChildAt(posicao - lista.getFirstVisiblePosition());
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Drags the list to its end (a page arriving sends it back to the top: Robolectric has no touch mode). */
    static void rolar(ListView lista) {
        for (int i = 0; i < 30; i++) {
            // 30 steps of 400 pixels scroll 12,000 pixels in total.
            lista.scrollListBy(400);
        }
    }

    @Test
    public void notasDoConsumidorPaginadasAoRolar() {
        NavigationMain main = entrarComoConsumidor("fernanda@email.example", "fer12345");
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment_arquivos_xml") instanceof FragmentArquivosConsumidor);
        ListView notas = (ListView) main.findViewById(R.id.listViewArquivos);
        // 16 entries means a first page of 15 notes plus the loading row at position 15.
        esperar(() -> notas.getAdapter() != null && notas.getAdapter().getCount() == 16 && notas.getChildCount() > 1);
        assertEquals("Padaria Bom Pão Ltda", linha(notas, 0, R.id.textViewEmitente));
        assertEquals("1000", linha(notas, 0, R.id.textViewNome));
        assertEquals("2024-01-01", linha(notas, 0, R.id.textViewData));
        ListAdapter adapter = notas.getAdapter();
        // Relies on the adapter returning one shared loading view, since this copy is later
        // expected to become GONE.
        View carregando = ((ViewGroup) adapter.getView(15, null, notas)).getChildAt(0);
        assertEquals(View.VISIBLE, carregando.getVisibility());

        rolar(notas);
        esperar(() -> notas.getAdapter().getCount() == 21);
        assertEquals("1022", ((TextView) adapter.getView(19, null, notas).findViewById(R.id.textViewNome)).getText().toString());
        rolar(notas);
        // The second drag fetches nothing more: the loading row hides and the count stays at 21.
        esperar(() -> carregando.getVisibility() == View.GONE);
        assertEquals(21, adapter.getCount());
    }
}
