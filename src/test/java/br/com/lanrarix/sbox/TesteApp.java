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

import java.util.concurrent.Callable;

import servidor.Servidor;

/** Base of the app's tests: the server stand-in from its seed, and waits for the app's AsyncTasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

    protected Servidor servidor;

    @Before
    public void iniciarServidor() {
        servidor = Servidor.iniciar();
        servidor.reiniciarDados();
    }

    /** Runs the main looper until the condition holds; AsyncTasks work on real threads. */
    public static void esperar(Callable<Boolean> condicao) {
        long fim = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condicao.call()) {
                    return;
                }
                assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T proxima(Activity origem, Class<T> tipo) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertNotNull("nenhuma activity iniciada", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(tipo.getName()));
        return Robolectric.buildActivity(tipo, intent).setup().get();
    }

    public static void digitar(Activity activity, int id, String texto) {
        ((TextView) activity.findViewById(id)).setText(texto);
    }

    public static void clicar(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }
}
