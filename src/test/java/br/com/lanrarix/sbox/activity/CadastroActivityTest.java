/*
 * Covers consumer sign-up: the CPF mask and duplicate check, password validation, a full journey
 * through logout, login, notes, profile and password change, and sign-up through Facebook, also
 * after recreation. abrirFormulario goes from the consumer login's sign-up link and passes a CPF,
 * because the full form only appears after that step. Facebook sign-up uses the static person set
 * with FacebookSocialNetwork.setPessoaConectada, which helena builds. The @After hook clears it so
 * no connected person carries into the next test.
 */
package br.com.lanrarix.sbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.modelo.LoginWebService;
import br.com.lanrarix.sbox.modelo.bean.consumidor.UsuarioConsumidor;
import br.com.lanrarix.sbox.util.Autenticacao;

import com.github.gorbin.asne.facebook.FacebookPerson;
import com.github.gorbin.asne.facebook.FacebookSocialNetwork;

import static br.com.lanrarix.sbox.activity.AlteraSenhaActivityTest.abrirConfiguracoes;
import static br.com.lanrarix.sbox.fragment.FragmentArquivosConsumidorTest.linha;
import static br.com.lanrarix.sbox.fragment.FragmentLoginConsumidorTest.texto;

public class CadastroActivityTest extends TesteApp {

    @After
    public void desconectarFacebook() {
        // The connected person is static state shared by all tests, so clearing it keeps each
        // Facebook test independent of run order.
        FacebookSocialNetwork.setPessoaConectada(null);
    }

    /** From the consumer login's sign-up link to the form for a free CPF. */
    static CadastroActivity abrirFormulario() {
        LoginConsumidorActivity login = Robolectric.setupActivity(LoginConsumidorActivity.class);
        clicar(login, R.id.textViewCadastro);
        CadastroActivity cadastro = proxima(login, CadastroActivity.class);
        digitar(cadastro, R.id.editTextCpf, "11144477735");
        clicar(cadastro, R.id.btnContinuar);
        // btnCadastrar exists only after the CPF passes the server check, so its presence shows
        // the form step is showing.
        esperar(() -> cadastro.findViewById(R.id.btnCadastrar) != null);
        return cadastro;
    }

    @Test
    public void novoConsumidorSeCadastraSaiEntraVeNotasEPerfilETrocaASenha() {
        CadastroActivity cadastro = abrirFormulario();
        digitar(cadastro, R.id.editTextNome, "Helena Costa Martins");
        digitar(cadastro, R.id.editTextEmail, "helena@email.example");
        digitar(cadastro, R.id.editTextSenha, "helena2024");
        digitar(cadastro, R.id.editTextConfirmarSenha, "helena2024");
        digitar(cadastro, R.id.editTextUf, "SP");
        clicar(cadastro, R.id.btnCadastrar);
        // The dialog is read straight after the click. It must be showing then and be gone once
        // the screen finishes.
        Dialog progresso = ShadowDialog.getLatestDialog();
        assertTrue(progresso instanceof ProgressDialog && progresso.isShowing());
        esperar(() -> cadastro.isFinishing());
        assertEquals(cadastro.getString(R.string.notificacao_bem_vindo), ShadowToast.getTextOfLatestToast());
        assertFalse(progresso.isShowing());
        NavigationMain main = proxima(cadastro, NavigationMain.class);
        // The welcome line uses only the first word of the registered name.
        assertEquals("Bem-vindo(a), Helena", texto(main, R.id.txt_user_name_drawer));

        ConfiguracoesActivity config = abrirConfiguracoes(main);
        ConfiguracoesActivityTest.preferencia(config, "Sair", true);
        proxima(config, LoginConsumidorActivity.class);
        // Logging out through "Sair" clears the stored consumer session.
        assertNull(Autenticacao.getUsuarioConsumidorAutenticado(config));

        main = entrarComoConsumidor("helena@email.example", "helena2024");
        ListView notas = (ListView) main.findViewById(R.id.listViewArquivos);
        // A header wraps the adapter, so the note count comes from the wrapped adapter. Exactly
        // one note is expected, and the list must hold more than one child view.
        esperar(() -> ((HeaderViewListAdapter) notas.getAdapter()).getWrappedAdapter().getCount() == 1 && notas.getChildCount() > 1);
        assertEquals("Farmácia Boa Saúde Ltda", linha(notas, 0, R.id.textViewEmitente));
        assertEquals("3524056781234000178550010000010301000072011-nfe.xml", linha(notas, 0, R.id.textViewNome));

        main.findViewById(R.id.userDrawer).performClick();
        PerfilConsumidorActivity perfil = proxima(main, PerfilConsumidorActivity.class);
        assertEquals("Helena Costa Martins", texto(perfil, R.id.textViewNome));
        // The profile shows the CPF masked, although it was typed as eleven plain digits.
        assertEquals("111.444.777-35", texto(perfil, R.id.textViewCpf));
        assertEquals("helena@email.example", texto(perfil, R.id.textViewEmail));
        assertEquals("SP", texto(perfil, R.id.textViewUf));
        String naoInformado = perfil.getString(R.string.label_perfil_nao_informado);
        // Fields left empty at sign-up show label_perfil_nao_informado instead of a blank.
        for (int id : new int[] {R.id.textViewTelefone, R.id.textViewEndereco, R.id.textViewBairro, R.id.textViewCidade, R.id.textViewCep}) {
            assertEquals(naoInformado, texto(perfil, id));
        }

        // The shared helper opens settings at drawer row 1, which matches this consumer drawer.
        AlteraSenhaActivity altera = AlteraSenhaActivityTest.abrirAlteraSenha(main);
        digitar(altera, R.id.editTextSenha, "helena2024");
        digitar(altera, R.id.editTextNovaSenha, "outra2025");
        digitar(altera, R.id.editTextConfirmarSenha, "outra2025");
        clicar(altera, R.id.btnEntrar);
        esperar(() -> altera.isFinishing());
        assertEquals("200", new LoginWebService().entrarConsumidor("helena@email.example", "outra2025").getStatus());
    }

    @Test
    public void cpfMascaradoEJaCadastrado() {
        CadastroActivity cadastro = Robolectric.setupActivity(CadastroActivity.class);
        digitar(cadastro, R.id.editTextCpf, "5299822");
        // Mask example: the seven digits 5299822 become "529.982.2", with a dot after each group
        // of three digits.
        assertEquals("529.982.2", texto(cadastro, R.id.editTextCpf));
        digitar(cadastro, R.id.editTextCpf, "529.982.");
        // With "529.982." typed, the trailing dot is dropped because no digit follows it.
        assertEquals("529.982", texto(cadastro, R.id.editTextCpf));
        digitar(cadastro, R.id.editTextCpf, "52998224725");
        // Eleven digits give the full pattern ddd.ddd.ddd-dd.
        assertEquals("529.982.247-25", texto(cadastro, R.id.editTextCpf));
        clicar(cadastro, R.id.btnContinuar);
        EditText cpf = (EditText) cadastro.findViewById(R.id.editTextCpf);
        esperar(() -> cpf.getError() != null);
        // This CPF is already registered, so the check puts an error on the field and the form
        // with btnCadastrar never appears.
        assertEquals(cadastro.getString(R.string.label_cadastro_cpf_existente), cpf.getError().toString());
        assertNull(cadastro.findViewById(R.id.btnCadastrar));
    }

    @Test
    public void senhaVaziaCurtaOuDiferenteERecusada() {
        CadastroActivity cadastro = abrirFormulario();
        digitar(cadastro, R.id.editTextNome, "Helena Costa Martins");
        digitar(cadastro, R.id.editTextEmail, "helena@email.example");
        // Password errors are read from the TextInputLayout around the field, not from the
        // EditText.
        TextInputLayout senha = (TextInputLayout) cadastro.findViewById(R.id.editTextSenha).getParent();
        clicar(cadastro, R.id.btnCadastrar);
        assertEquals(cadastro.getString(R.string.label_validation_no_empty), String.valueOf(senha.getError()));

        digitar(cadastro, R.id.editTextSenha, "curta12");
        digitar(cadastro, R.id.editTextConfirmarSenha, "curta12");
        clicar(cadastro, R.id.btnCadastrar);
        // The seven-character password fails the minimum length of 8 named in the message.
        assertEquals("Deve ser maior ou igual a 8.", String.valueOf(senha.getError()));

        digitar(cadastro, R.id.editTextSenha, "helena2024");
        digitar(cadastro, R.id.editTextConfirmarSenha, "helena2025");
        clicar(cadastro, R.id.btnCadastrar);
        // Both passwords are long enough but differ, so the mismatch error replaces the length
        // error on the same layout.
        assertEquals("As senhas não correspondem", String.valueOf(senha.getError()));
        // No dialog means validation stopped before any request, and the 404 login confirms no
        // account was created.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("404", new LoginWebService().entrarConsumidor("helena@email.example", "helena2024").getStatus());
    }

    static FacebookPerson helena() {
        FacebookPerson helena = new FacebookPerson();
        // The Facebook id becomes the account password: cadastroPeloFacebook later logs in with
        // this id.
        helena.id = "fb-5550001";
        helena.name = "Helena Costa Martins";
        helena.email = "helena@email.example";
        helena.birthday = "1990-03-15";
        // This single string is split into city and UF in the session, as cadastroPeloFacebook
        // asserts.
        helena.city = "Campinas, SP";
        return helena;
    }

    @Test
    public void cadastroPeloFacebook() {
        CadastroActivity cadastro = abrirFormulario();
        // The person is set after the form opens and before the Facebook button is clicked, so the
        // click picks it up.
        FacebookSocialNetwork.setPessoaConectada(helena());
        clicar(cadastro, R.id.facebook);
        esperar(() -> cadastro.isFinishing());
        NavigationMain main = proxima(cadastro, NavigationMain.class);
        assertEquals("Bem-vindo(a), Helena", texto(main, R.id.txt_user_name_drawer));
        UsuarioConsumidor sessao = Autenticacao.getUsuarioConsumidorAutenticado(main);
        assertEquals("Campinas", sessao.getCidade());
        assertEquals("SP", sessao.getUf());
        assertEquals("200", new LoginWebService().entrarConsumidor("helena@email.example", "fb-5550001").getStatus());
    }

    @Test
    public void cadastroPeloFacebookDepoisDeGirarATela() {
        // setup() runs the full lifecycle. recreate() then rebuilds the activity as a rotation
        // would, and tela.get() returns the new instance, which must still show the form and
        // handle the Facebook click.
        ActivityController<CadastroActivity> tela = Robolectric.buildActivity(CadastroActivity.class).setup();
        digitar(tela.get(), R.id.editTextCpf, "11144477735");
        clicar(tela.get(), R.id.btnContinuar);
        esperar(() -> tela.get().findViewById(R.id.btnCadastrar) != null);
        tela.recreate();
        CadastroActivity cadastro = tela.get();
        FacebookSocialNetwork.setPessoaConectada(helena());
        clicar(cadastro, R.id.facebook);
        esperar(() -> cadastro.isFinishing());
        assertEquals("Bem-vindo(a), Helena", texto(proxima(cadastro, NavigationMain.class), R.id.txt_user_name_drawer));
    }
}
