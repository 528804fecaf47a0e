package br.com.lanrarix.sbox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.activity.LoginConsumidorActivity;
import br.com.lanrarix.sbox.activity.NavigationMain;
import br.com.lanrarix.sbox.componentes.NavigationItemAdapter;
import br.com.lanrarix.sbox.util.Autenticacao;

import com.github.gorbin.asne.facebook.FacebookPerson;
import com.github.gorbin.asne.facebook.FacebookSocialNetwork;

public class FragmentLoginConsumidorTest extends TesteApp {

    @After
    public void desconectarFacebook() {
        FacebookSocialNetwork.setPessoaConectada(null);
    }

    public static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void consumidorEntraEVeOMenuDoConsumidor() {
        NavigationMain main = entrarComoConsumidor("fernanda@email.example", "fer12345");
        assertEquals("Bem-vindo(a), Fernanda", texto(main, R.id.txt_user_name_drawer));
        assertEquals("529.982.247-25", texto(main, R.id.txt_user_lastname_drawer));
        ListView drawer = (ListView) main.findViewById(R.id.listDrawer);
        assertEquals(5, drawer.getAdapter().getCount());
        assertEquals("Configurações", ((NavigationItemAdapter) drawer.getAdapter().getItem(1)).title);
        assertEquals("Fernanda Alves Ribeiro", Autenticacao.getUsuarioConsumidorAutenticado(main).getNome());
    }

    @Test
    public void camposVaziosSenhaErradaEContaInexistente() {
        LoginConsumidorActivity login = Robolectric.setupActivity(LoginConsumidorActivity.class);
        clicar(login, R.id.btnEntrar);
        assertEquals(login.getString(R.string.label_validation_no_empty), ((EditText) login.findViewById(R.id.editTextEmail)).getError().toString());

        digitar(login, R.id.editTextEmail, "fernanda@email.example");
        clicar(login, R.id.btnEntrar);
        assertEquals(login.getString(R.string.label_validation_no_empty), ((EditText) login.findViewById(R.id.editTextSenha)).getError().toString());

        digitar(login, R.id.editTextSenha, "errada123");
        clicar(login, R.id.btnEntrar);
        esperar(() -> login.getString(R.string.label_auth_bad_credentials).equals(texto(login, R.id.textViewProgress)));

        digitar(login, R.id.editTextEmail, "ninguem@email.example");
        clicar(login, R.id.btnEntrar);
        esperar(() -> login.getString(R.string.label_auth_no_account).equals(texto(login, R.id.textViewProgress)));
        assertTrue(login.findViewById(R.id.btnEntrar).isEnabled());
        assertNull(Autenticacao.getUsuarioConsumidorAutenticado(login));
    }

    @Test
    public void esqueciASenhaAbreOPortal() {
        LoginConsumidorActivity login = Robolectric.setupActivity(LoginConsumidorActivity.class);
        clicar(login, R.id.textViewEsqueceuSenha);
        Intent portal = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("http://portal.vendor.example/recuperar.jsf", portal.getDataString());
    }

    static FacebookPerson gustavo() {
        FacebookPerson gustavo = new FacebookPerson();
        gustavo.id = "fb-1002003004";
        gustavo.email = "gustavo@email.example";
        gustavo.name = "Gustavo Pereira Nunes";
        gustavo.avatarURL = "http://graph.facebook.example/fb-1002003004/picture";
        return gustavo;
    }

    @Test
    public void consumidorEntraPeloFacebook() {
        FacebookPerson gustavo = gustavo();
        FacebookSocialNetwork.setPessoaConectada(gustavo);

        LoginConsumidorActivity login = Robolectric.setupActivity(LoginConsumidorActivity.class);
        clicar(login, R.id.facebook);
        esperar(() -> login.isFinishing());
        NavigationMain main = proxima(login, NavigationMain.class);
        assertEquals("Bem-vindo(a), Gustavo", texto(main, R.id.txt_user_name_drawer));
        assertEquals(gustavo.avatarURL, Autenticacao.getUsuarioConsumidorAutenticado(main).getImagemPerfil());
    }

    @Test
    public void consumidorEntraPeloFacebookDepoisDeGirarATela() {
        ActivityController<LoginConsumidorActivity> tela = Robolectric.buildActivity(LoginConsumidorActivity.class).setup();
        tela.recreate();
        LoginConsumidorActivity login = tela.get();
        FacebookSocialNetwork.setPessoaConectada(gustavo());
        clicar(login, R.id.facebook);
        esperar(() -> login.isFinishing());
        assertEquals("Bem-vindo(a), Gustavo", texto(proxima(login, NavigationMain.class), R.id.txt_user_name_drawer));
    }
}
