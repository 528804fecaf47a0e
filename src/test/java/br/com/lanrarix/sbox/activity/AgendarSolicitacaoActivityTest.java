/*
 * Runs the scheduling screen end to end. A FAB tap on the request list opens it, and the tests
 * tick types and pick dates there. They then send through the toolbar action, hand the result back
 * to NavigationMain and check the reloaded list and the viewer. The list helpers and row readers
 * come from FragmentSolicitacaoArquivosTest. Each test opens user 10's list with 2 rows, so a
 * successful send shows as 3.
 */
package br.com.lanrarix.sbox.activity;

import static br.com.lanrarix.sbox.fragment.FragmentSolicitacaoArquivosTest.abrirSolicitacoes;
import static br.com.lanrarix.sbox.fragment.FragmentSolicitacaoArquivosTest.linha;
import static br.com.lanrarix.sbox.fragment.FragmentSolicitacaoArquivosTest.listaCarregada;
import static br.com.lanrarix.sbox.fragment.FragmentSolicitacaoArquivosTest.tipos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.squareup.okhttp.ConnectionPool;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.fragment.FragmentSolicitacaoArquivosTest;
import br.com.lanrarix.sbox.modelo.bean.ArquivoTipo;

/**
 * The server data is reset before each test, so every test starts from the same 2 requests.
 */
public class AgendarSolicitacaoActivityTest extends TesteApp {

    @Test
    public void agendadaPelaTelaApareceNaListaENoVisualizador() {
        NavigationMain main = abrirSolicitacoes(10);
        listaCarregada(main, 2);
        AgendarSolicitacaoActivity agendar = abrirAgendamento(main);
        // marcar looks only at rows already laid out, so these labels must be among the rows drawn
        // on screen.
        marcar(agendar, R.id.listViewFiscais, "Conhecimento de transporte (CT-e)");
        marcar(agendar, R.id.listViewFinanceiros, "Contas a receber");

        clicar(agendar, R.id.textViewDataBusca);
        // The month and year choice is an AlertDialog whose view holds two NumberPickers.
        AlertDialog mesAno = ShadowAlertDialog.getLatestAlertDialog();
        // Child 0 takes a 0-based month and child 1 the year, so Calendar.MAY is shown later as
        // May and as 5.
        ViewGroup seletores = (ViewGroup) shadowOf(mesAno).getView();
        ((NumberPicker) seletores.getChildAt(0)).setValue(Calendar.MAY);
        ((NumberPicker) seletores.getChildAt(1)).setValue(2023);
        mesAno.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closes only after the click is processed on the main looper, so the test
        // waits for it.
        esperar(() -> !mesAno.isShowing());

        clicar(agendar, R.id.textViewDataImportacao);
        // The date dialog appears only after the click is handled, so the test waits until it is
        // the latest dialog.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months here are 0-based as well, so Calendar.JUNE comes out as 06 in the dd/MM/yyyy text
        // checked next.
        data.updateDate(2023, Calendar.JUNE, 15);
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> !data.isShowing());
        assertEquals("15/06/2023", texto(agendar, R.id.textViewDataImportacao));

        enviar(agendar);
        esperar(() -> agendar.isFinishing());
        // A toast confirms success only once the screen has finished.
        assertEquals("Solicitação realizada com sucesso!", ShadowToast.getTextOfLatestToast());
        // The new request joins the 2 loaded ones, so the list must reach 3 rows.
        RecyclerView lista = devolverEListar(main, agendar, 3);
        // Row 0 is the new request. Its first cell holds the month as May/2023 and its third the
        // status; the second cell is not checked.
        assertEquals(Arrays.asList("May/2023", "Solicitado"), Arrays.asList(linha(lista, 0).get(0), linha(lista, 0).get(2)));

        lista.getChildAt(0).performClick();
        VisualizadorSolicitacaoActivity visualizador = proxima(main, VisualizadorSolicitacaoActivity.class);
        assertEquals(Arrays.asList("Conhecimento de transporte (CT-e)"), tipos(visualizador, R.id.listViewFiscais));
        assertEquals(Arrays.asList("Contas a receber"), tipos(visualizador, R.id.listViewFinanceiros));
        // The viewer shows the month as 5/2023, number and year without a name, unlike the list's
        // May/2023.
        assertEquals("5/2023", texto(visualizador, R.id.textViewDataBusca));
        assertEquals("15/06/2023", texto(visualizador, R.id.textViewDataImportacao));
    }

    @Test
    public void semTiposEnviaMesAnteriorEHojeEOVisualizadorEscondeAsSecoes() {
        NavigationMain main = abrirSolicitacoes(10);
        listaCarregada(main, 2);
        AgendarSolicitacaoActivity agendar = abrirAgendamento(main);
        Calendar mesPassado = Calendar.getInstance();
        // Calendar.add rolls the year, so in January the expected default is 12 of the previous
        // year.
        mesPassado.add(Calendar.MONTH, -1);
        // The month is stored 0-based, hence the +1.
        String mesAno = (mesPassado.get(Calendar.MONTH) + 1) + "/" + mesPassado.get(Calendar.YEAR);
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        assertEquals(mesAno, texto(agendar, R.id.textViewDataBusca));
        assertEquals(hoje, texto(agendar, R.id.textViewDataImportacao));

        // Sending with no type ticked still succeeds, using the default dates.
        enviar(agendar);
        esperar(() -> agendar.isFinishing());
        RecyclerView lista = devolverEListar(main, agendar, 3);
        lista.getChildAt(0).performClick();
        VisualizadorSolicitacaoActivity visualizador = proxima(main, VisualizadorSolicitacaoActivity.class);
        // Waits for the viewer's load to end, so that hidden sections mean empty and not still
        // loading.
        esperar(() -> visualizador.findViewById(R.id.progressBarFiscais).getVisibility() == View.GONE);
        assertEquals(View.GONE, visualizador.findViewById(R.id.containerFiscais).getVisibility());
        assertEquals(View.GONE, visualizador.findViewById(R.id.containerFinanceiros).getVisibility());
        assertEquals(mesAno, texto(visualizador, R.id.textViewDataBusca));
        assertEquals(hoje, texto(visualizador, R.id.textViewDataImportacao));
    }

    @Test
    public void envioRecusadoMostraFalhaEDeixaReenviar() throws Exception {
        NavigationMain main = abrirSolicitacoes(10);
        listaCarregada(main, 2);
        AgendarSolicitacaoActivity agendar = abrirAgendamento(main);
        marcar(agendar, R.id.listViewFiscais, "SPED Fiscal");

        // Saved so the finally block can restore it.
        String porta = System.getProperty("http.proxyPort");
        // Port 0 asks the system for a free port. The socket closes when the try ends, leaving
        // nothing listening there, so connections routed through that proxy port are refused.
        try (ServerSocket livre = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(livre.getLocalPort()));
        }
        try {
            // Dropping pooled connections forces the send to open a new one through the closed
            // port instead of reusing one made earlier.
            ConnectionPool.getDefault().evictAll();
            enviar(agendar);
            // The wait ends on the failure toast, since a failed send does not finish the screen.
            esperar(() -> "Houve algum erro. Tente novamente!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored before the asserts so the retry below and later tests reach the server
            // again.
            System.setProperty("http.proxyPort", porta);
        }
        // After the failure the screen stays open with no OK result, the form shown, the spinner
        // hidden and the send action visible again.
        assertFalse(agendar.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(agendar).getResultCode());
        assertEquals(View.VISIBLE, agendar.findViewById(R.id.container).getVisibility());
        assertEquals(View.GONE, agendar.findViewById(R.id.progressBar).getVisibility());
        assertTrue(((Toolbar) agendar.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_agendar).isVisible());

        // The second send, with the property restored, must succeed and bring the list to 3 rows.
        enviar(agendar);
        esperar(() -> agendar.isFinishing());
        devolverEListar(main, agendar, 3);
    }

    @Test
    public void tipoMarcadoSegueMarcadoNaLinhaDesenhadaDeNovo() {
        NavigationMain main = abrirSolicitacoes(10);
        listaCarregada(main, 2);
        AgendarSolicitacaoActivity agendar = abrirAgendamento(main);
        marcar(agendar, R.id.listViewFiscais, "SPED Fiscal");
        ListView fiscais = (ListView) agendar.findViewById(R.id.listViewFiscais);
        for (int i = 0; i < fiscais.getCount(); i++) {
            // the row as the list draws it again, e.g. after it scrolled out and back
            View linha = fiscais.getAdapter().getView(i, null, fiscais);
            assertEquals(((ArquivoTipo) fiscais.getItemAtPosition(i)).isChecked(), ((CheckBox) linha.findViewById(R.id.checkBox)).isChecked());
        }
    }

    static AgendarSolicitacaoActivity abrirAgendamento(NavigationMain main) {
        // The FAB on the list screen opens the scheduling screen.
        clicar(main, R.id.fab);
        AgendarSolicitacaoActivity agendar = proxima(main, AgendarSolicitacaoActivity.class);
        // The fiscal progress bar turning GONE is taken as the sign that the type lists have
        // loaded and their rows can be clicked.
        esperar(() -> agendar.findViewById(R.id.progressBarFiscais).getVisibility() == View.GONE);
        return agendar;
    }

    static void marcar(Activity activity, int lista, String rotulo) {
        ListView listView = (ListView) activity.findViewById(lista);
        // Only the rows currently laid out are scanned; the first whose label equals rotulo has
        // its checkbox clicked, and a label that is absent or off screen fails with "sem o tipo".
        for (int i = 0; i < listView.getChildCount(); i++) {
            View linha = listView.getChildAt(i);
            if (rotulo.equals(FragmentSolicitacaoArquivosTest.texto(linha.findViewById(R.id.textViewLabel)))) {
                linha.findViewById(R.id.checkBox).performClick();
                return;
            }
        }
        throw new AssertionError("sem o tipo " + rotulo);
    }

    static void enviar(AgendarSolicitacaoActivity agendar) {
        ((Toolbar) agendar.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_agendar, 0);
    }

    static RecyclerView devolverEListar(NavigationMain main, Activity aberta, int linhas) {
        // Robolectric does not pass activity results on by itself. This hands the finished
        // screen's result code and intent to main, then waits for the list to reach linhas rows.
        shadowOf(main).receiveResult(aberta.getIntent(), shadowOf(aberta).getResultCode(), shadowOf(aberta).getResultIntent());
        return listaCarregada(main, linhas);
    }

    static String texto(Activity activity, int id) {
        // Reads the view's text through FragmentSolicitacaoArquivosTest.texto, the same reader
        // used for list cells.
        return FragmentSolicitacaoArquivosTest.texto(activity.findViewById(id));
    }
}
