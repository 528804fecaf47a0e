/*
 * Covers the employee login screen: the form on launch, a successful login that lands on
 * NavigationMain with a selected client, a wrong password that leaves no session, and empty fields
 * caught before any request. entrarComoFuncionario supplies the logged-in screen for the success
 * case.
 */
package br.com.lanrarix.sbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.util.Autenticacao;

public class LoginActivityTest extends TesteApp {

    @Test
    public void lancadorMostraOFormularioDeLogin() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(activity.findViewById(R.id.editTextEmail).isShown());
        assertTrue(activity.findViewById(R.id.editTextSenha).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEntrar).getVisibility());
    }

    @Test
    public void funcionarioEntraEVeSuasBoasVindas() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        assertEquals("Bem-vindo(a), Ana", ((TextView) main.findViewById(R.id.txt_user_name_drawer)).getText().toString());
        assertEquals("ana@contabil.example", ((TextView) main.findViewById(R.id.txt_user_lastname_drawer)).getText().toString());
        // A successful login also stores a selected client, whose codigo the test expects to be
        // 10.
        assertEquals(10, Autenticacao.getClienteSelecionado(main).getCodigo());
    }

    @Test
    public void senhaErradaMostraFalhaEFicaSemSessao() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        digitar(login, R.id.editTextEmail, "ana@contabil.example");
        digitar(login, R.id.editTextSenha, "errada");
        clicar(login, R.id.btnEntrar);
        TextView status = (TextView) login.findViewById(R.id.textViewProgress);
        // The failure text appears in textViewProgress only after the server answers, so the test
        // waits on it.
        esperar(() -> login.getString(R.string.label_falha_autenticacao).equals(status.getText().toString()));
        assertNull(Autenticacao.getUsuarioAutenticado(login));
    }

    @Test
    public void camposVaziosSaoApontadosENaoHaRequisicao() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        clicar(login, R.id.btnEntrar);
        // Empty fields are checked in order. With both empty, only the email gets an error; once
        // the email is filled, the password gets it.
        assertEquals(login.getString(R.string.label_validation_no_empty), ((TextView) login.findViewById(R.id.editTextEmail)).getError().toString());
        digitar(login, R.id.editTextEmail, "ana@contabil.example");
        clicar(login, R.id.btnEntrar);
        assertEquals(login.getString(R.string.label_validation_no_empty), ((TextView) login.findViewById(R.id.editTextSenha)).getError().toString());
        // An empty textViewProgress and an activity still open show that validation sent no
        // request.
        assertEquals("", ((TextView) login.findViewById(R.id.textViewProgress)).getText().toString());
        assertFalse(login.isFinishing());
    }
}
