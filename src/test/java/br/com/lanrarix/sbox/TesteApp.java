/*
 * Shared base for Robolectric UI tests. Before each test it starts Servidor, resets its data and
 * drops ConexaoSQLite's cached helper. It also gives helpers to wait for background work, follow
 * started activities and log in through the real forms. entrar fills the form, clicks, waits for
 * the login screen to finish, then builds the NavigationMain it started. Tests call esperar after
 * any action that starts background work, because nothing here runs that work to completion.
 */
package br.com.lanrarix.sbox;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import br.com.lanrarix.sbox.activity.LoginActivity;
import br.com.lanrarix.sbox.activity.LoginConsumidorActivity;
import br.com.lanrarix.sbox.activity.NavigationMain;
import br.com.lanrarix.sbox.modelo.banco.ConexaoSQLite;
import servidor.Servidor;

/** Base of the app's tests: the server stand-in from its seed, and waits for the app's AsyncTasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

    /**
     * Assigned fresh before every test, so subclasses always see this test's server.
     */
    protected Servidor servidor;

    @Before
    public void iniciarServidor() {
        servidor = Servidor.iniciar();
        // The data is reset on every test, after the server is obtained.
        servidor.reiniciarDados();
    }

    /** Each test starts on a fresh install: ConexaoSQLite's static helper would keep the last test's database. */
    @Before
    public void bancoNovo() throws Exception {
        // The field is found by name through reflection, so renaming mSQLiteHelper makes every
        // test fail with NoSuchFieldException.
        java.lang.reflect.Field helper = ConexaoSQLite.class.getDeclaredField("mSQLiteHelper");
        helper.setAccessible(true);
        // The first argument is null because the field is static; the second clears it.
        helper.set(null, null);
    }

    /** Runs the main looper until the condition holds; AsyncTasks work on real threads. */
    public static void esperar(Callable<Boolean> condicao) {
        // Gives a 20-second limit; after that the loop fails the test with "tempo esgotado".
        long fim = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                // idle runs everything queued on the main looper, so results posted back by
                // background threads are handled before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condicao.call()) {
                    return;
                }
                // The deadline is checked only after a false condition, so a condition that
                // becomes true at the deadline still passes.
                assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
                // The short sleep gives the worker threads time instead of spinning.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions from the condition or from sleep are wrapped in an AssertionError. The
            // timeout's own AssertionError is an Error, so it passes through uncaught.
            throw new AssertionError(e);
        }
    }

    /** Builds and shows the activity that the given one started last. */
    public static <T extends Activity> T proxima(Activity origem, Class<T> tipo) {
        return controlador(origem, tipo).get();
    }

    /** The same, keeping the activity's controller to pause or rotate it. */
    public static <T extends Activity> ActivityController<T> controlador(Activity origem, Class<T> tipo) {
        // Robolectric removes the intent it returns, so each started activity can be taken only
        // once.
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertNotNull("nenhuma activity iniciada", intent);
        // The class name is also the failure message, so a wrong screen reports which one started.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(tipo.getName()));
        // setup() runs create, start, postCreate, resume and visible, so the activity comes back
        // on screen.
        return Robolectric.buildActivity(tipo, intent).setup();
    }

    /** Employee login through LoginActivity's form; returns the NavigationMain it opens. */
    public static NavigationMain entrarComoFuncionario(String email, String senha) {
        return tela(email, senha).get();
    }

    /** The same login, keeping the NavigationMain's controller to pause or rotate it. */
    public static ActivityController<NavigationMain> tela(String email, String senha) {
        return entrar(LoginActivity.class, email, senha);
    }

    /** Consumer login through the consumer login screen; returns the NavigationMain it opens. */
    public static NavigationMain entrarComoConsumidor(String email, String senha) {
        return entrar(LoginConsumidorActivity.class, email, senha).get();
    }

    private static ActivityController<NavigationMain> entrar(Class<? extends Activity> tela, String email, String senha) {
        // The login screen is brought fully up before its fields are filled.
        Activity login = Robolectric.setupActivity(tela);
        digitar(login, R.id.editTextEmail, email);
        digitar(login, R.id.editTextSenha, senha);
        clicar(login, R.id.btnEntrar);
        // The screen finishing means the login finished and the next screen was started. If it
        // stays open, the wait fails after 20 seconds.
        esperar(() -> login.isFinishing());
        return controlador(login, NavigationMain.class);
    }

    /**
     * setText fires the field's TextWatchers just as typing would.
     */
    public static void digitar(Activity activity, int id, String texto) {
        ((TextView) activity.findViewById(id)).setText(texto);
    }

    public static void clicar(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns false when the view has no click listener, which fails the test; a
        // missing id makes findViewById return null and throws instead.
        assertTrue(view.performClick());
    }
}
