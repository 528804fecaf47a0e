/*
 * Hosts a framework PreferenceFragment that adapts the settings to whichever session is saved and
 * signs that session out. An employee session exists when Autenticacao returns a user; otherwise
 * the screen serves the consumer. Signing out clears that session and starts the matching login
 * screen in a fresh task.
 */
package br.com.lanrarix.sbox.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.componentes.GCMRegistrar;
import br.com.lanrarix.sbox.util.Autenticacao;

/**
 * Preferências (res/xml/preferencias.xml) e saída da conta, para as duas sessões.
 */
public class ConfiguracoesActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuracoes);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.title_activity_configuracoes);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The framework fragment manager restores PreferenciasFragment on recreation, so it is
		// only added the first time.
		if (savedInstanceState == null) {
			// getFragmentManager, not the support one, because PreferenceFragment is a framework
			// fragment.
			getFragmentManager().beginTransaction()
					.replace(R.id.container, new PreferenciasFragment()).commit();
		}
	}

	public static class PreferenciasFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferencias);

			// Captured once as final; the sign-out listener uses this value, not a fresh lookup.
			final boolean funcionario = Autenticacao.getUsuarioAutenticado(getActivity()) != null;
			SharedPreferences preferencias = getPreferenceManager().getSharedPreferences();
			// Notificações e cliente selecionado são só dos funcionários; troca de senha só do consumidor.
			if (funcionario) {
				((PreferenceGroup) findPreference("categoria_conta")).removePreference(findPreference("alterar_senha"));
				// The summary shows the stored client code, or nothing when none is stored.
				Preference cliente = findPreference(getString(R.string.pref_key_cliente));
				cliente.setSummary(preferencias.getString(getString(R.string.pref_key_cliente), ""));
			} else {
				getPreferenceScreen().removePreference(findPreference("categoria_notificacoes"));
			}

			Preference sair = findPreference(getString(R.string.pref_key_login_sair));
			// The sign-out summary is read from preferences under the same key as the preference
			// itself.
			sair.setSummary(preferencias.getString(getString(R.string.pref_key_login_sair), ""));
			sair.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					sair(funcionario);
					return true;
				}
			});
		}

		/**
		 * The employee path unregisters GCM while the session still exists and then removes the
		 * employee session; the consumer path sets the consumer session to null.
		 */
		private void sair(boolean funcionario) {
			Intent intent;
			if (funcionario) {
				new GCMRegistrar().desregistrarGCM(getActivity());
				Autenticacao.removerUsuarioAutenticado(getActivity());
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				Autenticacao.setUsuarioConsumidorAutenticado(getActivity(), null);
				intent = new Intent(getActivity(), LoginConsumidorActivity.class);
			}
			// As duas sessões e o cliente selecionado ficam no mesmo arquivo, que foi limpo acima.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			getActivity().finish();
		}
	}
}
