/*
 * Drives the change-password screen, reached through settings from the navigation drawer, and then
 * checks the result against LoginWebService directly. abrirConfiguracoes and abrirAlteraSenha are
 * shared with other tests and assume a consumer's NavigationMain.
 */
package br.com.lanrarix.sbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.modelo.LoginWebService;


public class AlteraSenhaActivityTest extends TesteApp {

    /**
     * Row 1 is the settings entry only in the consumer drawer. The employee drawer puts settings
     * at index 2.
     */
    static ConfiguracoesActivity abrirConfiguracoes(NavigationMain main) {
        ((ListView) main.findViewById(R.id.listDrawer)).performItemClick(null, 1, 1);
        return proxima(main, ConfiguracoesActivity.class);
    }

    static AlteraSenhaActivity abrirAlteraSenha(NavigationMain main) {
        ConfiguracoesActivity config = abrirConfiguracoes(main);
        ConfiguracoesActivityTest.preferencia(config, "Alterar senha", true);
        return proxima(config, AlteraSenhaActivity.class);
    }

    @Test
    public void consumidorTrocaASenhaPelasConfiguracoes() {
        AlteraSenhaActivity altera = abrirAlteraSenha(entrarComoConsumidor("fernanda@email.example", "fer12345"));
        digitar(altera, R.id.editTextSenha, "fer12345");
        digitar(altera, R.id.editTextNovaSenha, "nova54321");
        digitar(altera, R.id.editTextConfirmarSenha, "nova54321");
        clicar(altera, R.id.btnEntrar);
        // The change finishes after the click returns, so the test waits for the screen to finish
        // before it reads the toast.
        esperar(() -> altera.isFinishing());
        assertEquals("Senha alterada com sucesso!", ShadowToast.getTextOfLatestToast());
        LoginWebService login = new LoginWebService();
        // Logging in with both passwords proves the change reached the server and not just the UI:
        // the new one gives 200 and the old one 401.
        assertEquals("200", login.entrarConsumidor("fernanda@email.example", "nova54321").getStatus());
        assertEquals("401", login.entrarConsumidor("fernanda@email.example", "fer12345").getStatus());
    }

    @Test
    public void senhasDiferentesESenhaAtualErrada() {
        AlteraSenhaActivity altera = abrirAlteraSenha(entrarComoConsumidor("fernanda@email.example", "fer12345"));
        TextView status = (TextView) altera.findViewById(R.id.textViewProgress);
        clicar(altera, R.id.btnEntrar);
        // This empty-field error sits on the current-password EditText itself. The mismatch error
        // below is read from the TextInputLayout that wraps the new-password field.
        assertEquals(altera.getString(R.string.label_validation_no_empty), String.valueOf(((TextView) altera.findViewById(R.id.editTextSenha)).getError()));

        digitar(altera, R.id.editTextSenha, "fer12345");
        digitar(altera, R.id.editTextNovaSenha, "nova54321");
        digitar(altera, R.id.editTextConfirmarSenha, "nova54320");
        clicar(altera, R.id.btnEntrar);
        TextView nova = (TextView) altera.findViewById(R.id.editTextNovaSenha);
        assertEquals("As senhas não correspondem", String.valueOf(((TextInputLayout) nova.getParent()).getError()));

        // The new-password field keeps "nova54321", so the pair matches again and the request goes
        // out, where the wrong current password is rejected.
        digitar(altera, R.id.editTextSenha, "errada99");
        digitar(altera, R.id.editTextConfirmarSenha, "nova54321");
        clicar(altera, R.id.btnEntrar);
        esperar(() -> "Senha incorreta. Tente novamente.".equals(status.getText().toString()));
        // After the rejection the button is enabled again for a retry. The login that follows
        // shows the stored password did not change.
        assertTrue(altera.findViewById(R.id.btnEntrar).isEnabled());
        assertEquals("200", new LoginWebService().entrarConsumidor("fernanda@email.example", "fer12345").getStatus());
    }
}
