// Start example: the host's part only. Starts the server stand-in, then each launcher activity under
// Robolectric (the app's host here), and prints what its first screen shows.
package servidor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.lanrarix.sbox.activity.LoginActivity;
import br.com.lanrarix.sbox.activity.LoginConsumidorActivity;

@RunWith(RobolectricTestRunner.class)
public class Iniciar {

	@Test
	public void iniciar() {
		System.out.println("Servidor (stand-in) na porta " + Servidor.iniciar().getPorta());
		mostrar(Robolectric.setupActivity(LoginActivity.class));
		mostrar(Robolectric.setupActivity(LoginConsumidorActivity.class));
	}

	private static void mostrar(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		mostrar(activity.getWindow().getDecorView());
	}

	private static void mostrar(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView texto = (TextView) view;
			String valor = texto.getText().length() > 0 ? texto.getText().toString() : "[" + texto.getHint() + "]";
			if (texto.getText().length() > 0 || texto.getHint() != null) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + valor);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				mostrar(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
