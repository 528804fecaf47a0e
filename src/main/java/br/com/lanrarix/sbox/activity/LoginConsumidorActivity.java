/*
 * Hosts the consumer login fragment, unless a saved session of either kind already exists.
 * verificarUsuarioAutenticado is shared with LoginActivity and reruns after each login attempt
 * there.
 */
package br.com.lanrarix.sbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.fragment.FragmentLoginConsumidor;
import br.com.lanrarix.sbox.util.Autenticacao;

/**
 * Login do consumidor: hospeda FragmentLoginConsumidor.
 */
public class LoginConsumidorActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must test isFinishing afterwards, as this returns normally even after finishing
		// the activity.
		verificarUsuarioAutenticado(this);
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_login_consumidor);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		// On recreation the support fragment manager restores FragmentLoginConsumidor, so it is
		// only added once.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new FragmentLoginConsumidor()).commit();
		}
	}

	/**
	 * Com uma sessão (funcionário ou consumidor) salva, abre NavigationMain numa tarefa nova e
	 * fecha a activity.
	 */
	public static void verificarUsuarioAutenticado(Activity activity) {
		// Either session is enough, so an employee never sees the consumer login, and the reverse.
		if (Autenticacao.getUsuarioAutenticado(activity) != null
				|| Autenticacao.getUsuarioConsumidorAutenticado(activity) != null) {
			Intent intent = new Intent(activity, NavigationMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
			// Only on the session branch; without a session the calling activity keeps running.
			activity.finish();
		}
	}
}
