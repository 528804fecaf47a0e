/*
 * Checks which settings rows each kind of user sees, and that "Sair" ends the session and returns
 * to the matching login screen. preferencia finds a row by title in the list of the fragment in
 * R.id.container and can click it. It returns null when no row matches, so null is how tests
 * assert a row is absent. The employee test installs Play Services and waits for push
 * registration, which the @After hook unregisters so it does not leak into later tests.
 */
package br.com.lanrarix.sbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.componentes.PushTest;
import br.com.lanrarix.sbox.util.Autenticacao;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class ConfiguracoesActivityTest extends TesteApp {

    @After
    public void esquecerRegistro() throws Exception {
        GoogleCloudMessaging.getInstance(RuntimeEnvironment.getApplication()).unregister();
    }

    /** The row of the settings list showing this title, or null when the screen has none. */
    public static Preference preferencia(ConfiguracoesActivity config, String titulo, boolean tocar) {
        // The rows are in android.R.id.list inside the fragment's view, so the fragment must be
        // attached with its view created.
        ListView lista = (ListView) config.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(android.R.id.list);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            Preference p = (Preference) lista.getAdapter().getItem(i);
            // String.valueOf turns a null title into "null", which simply fails to match.
            if (titulo.equals(String.valueOf(p.getTitle()))) {
                if (tocar) {
                    // The click happens before the return, so the caller can then take the
                    // activity that the row started.
                    lista.performItemClick(null, i, i);
                }
                return p;
            }
        }
        return null;
    }

    @Test
    public void funcionarioVeSuaSessaoESaiParaOLoginSemSessao() throws Exception {
        PushTest.instalarPlayServices();
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        esperar(() -> PushTest.anaOnline());
        ((ListView) main.findViewById(R.id.listDrawer)).performItemClick(null, 2, 2);
        ConfiguracoesActivity config = proxima(main, ConfiguracoesActivity.class);
        assertEquals("Padaria Bom Pão", preferencia(config, "Cliente selecionado", false).getSummary());
        assertTrue(preferencia(config, "Notificar novos arquivos", false) != null);
        assertNull(preferencia(config, "Alterar senha", false));

        // The "Sair" summary names the logged-in account: the email for employees and the full
        // name for consumers.
        assertEquals("ana@contabil.example", preferencia(config, "Sair", true).getSummary());
        LoginActivity login = proxima(config, LoginActivity.class);
        assertTrue(login.findViewById(R.id.editTextEmail).isShown());
        assertNull(Autenticacao.getUsuarioAutenticado(login));
        assertNull(Autenticacao.getClienteSelecionado(login));
        // Logging out also drops the push registration and the online state, which happen later,
        // hence the wait.
        esperar(() -> GoogleCloudMessaging.getIdRegistrado(login) == null && !PushTest.anaOnline());
    }

    @Test
    public void consumidorTrocaASenhaVeAsLicencasESai() {
        NavigationMain main = entrarComoConsumidor("fernanda@email.example", "fer12345");
        ((ListView) main.findViewById(R.id.listDrawer)).performItemClick(null, 1, 1);
        ConfiguracoesActivity config = proxima(main, ConfiguracoesActivity.class);
        // A consumer gets neither the notification switch nor the client row. The consumer has
        // "Alterar senha", which the employee lacks.
        assertNull(preferencia(config, "Notificar novos arquivos", false));
        assertNull(preferencia(config, "Cliente selecionado", false));

        preferencia(config, "Alterar senha", true);
        proxima(config, AlteraSenhaActivity.class);
        preferencia(config, "Licenças de código aberto", true);
        proxima(config, OpenSourceActivity.class);
        assertEquals("Fernanda Alves Ribeiro", preferencia(config, "Sair", true).getSummary());
        LoginConsumidorActivity volta = proxima(config, LoginConsumidorActivity.class);
        // The consumer login screen must stay open after logout, with no session left.
        assertFalse(volta.isFinishing());
        assertNull(Autenticacao.getUsuarioConsumidorAutenticado(volta));
    }
}
