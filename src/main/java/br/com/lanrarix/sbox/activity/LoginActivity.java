/*
 * Signs employees in with email and password, validated by FormEditText, through a background call
 * to LoginWebService. On success the response is stored as the session, together with its first
 * client as the selected one. LoginConsumidorActivity.verificarUsuarioAutenticado then finds that
 * session and moves on to NavigationMain. The same check runs on creation, so a device with any
 * saved session skips this screen.
 */
package br.com.lanrarix.sbox.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.LoginWebService;
import br.com.lanrarix.sbox.modelo.bean.RespostaWebservice;
import br.com.lanrarix.sbox.util.Autenticacao;

import com.andreabaccega.widget.FormEditText;

/**
 * Login dos funcionários.
 */
public class LoginActivity extends ActionBarActivity {

	private FormEditText editTextEmail;
	private FormEditText editTextSenha;
	private Button btnEntrar;
	private View progressBar;
	private TextView textViewProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a session exists this starts NavigationMain and finishes; isFinishing then stops
		// the layout from being built for an activity that is closing.
		LoginConsumidorActivity.verificarUsuarioAutenticado(this);
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_login);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		editTextEmail = (FormEditText) findViewById(R.id.editTextEmail);
		editTextSenha = (FormEditText) findViewById(R.id.editTextSenha);
		editTextSenha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done key is handled; any other action returns false and keeps its
				// default behaviour.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					entrar(v);
					handled = true;
				}
				return handled;
			}
		});
		btnEntrar = (Button) findViewById(R.id.btnEntrar);
		btnEntrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				entrar(v);
			}
		});
		progressBar = findViewById(R.id.progressBar);
		textViewProgress = (TextView) findViewById(R.id.textViewProgress);
	}

	public void entrar(View v) {
		// The && short-circuits: when the email is invalid the password is not validated, so only
		// the email shows its error.
		if (editTextEmail.testValidity() && editTextSenha.testValidity()) {
			final String email = editTextEmail.getText().toString();
			final String senha = editTextSenha.getText().toString();

			new AsyncTask<Void, Void, RespostaWebservice>() {
				@Override
				protected void onPreExecute() {
					// Inputs stay disabled during the request, so Done or the button can't start a
					// second login.
					enableViews(false);
					textViewProgress.setText(getString(R.string.label_autenticando));
					textViewProgress.setTextColor(getResources().getColor(android.R.color.white));
					super.onPreExecute();
				}

				@Override
				protected RespostaWebservice doInBackground(Void... params) {
					// A null response means the login failed; nothing is stored in that case.
					RespostaWebservice resposta = new LoginWebService().entrar(email, senha);
					if (resposta != null) {
						// The session is saved on the background thread, before onPostExecute
						// runs, so the check there already sees it.
						Autenticacao.setUsuarioAutenticado(LoginActivity.this, resposta);
						// As telas dos funcionários leem o cliente selecionado: o primeiro da resposta.
						Autenticacao.setClienteSelecionado(LoginActivity.this, resposta.getCliente().get(0).getCodigo());
					}
					return resposta;
				}

				@Override
				protected void onPostExecute(RespostaWebservice resposta) {
					// After a successful login this opens NavigationMain and finishes the
					// activity; after a failure no session exists and it does nothing.
					LoginConsumidorActivity.verificarUsuarioAutenticado(LoginActivity.this);

					if (resposta == null) {
						textViewProgress.setText(getString(R.string.label_falha_autenticacao));
						textViewProgress.setTextColor(getResources().getColor(android.R.color.holo_red_light));
					}
					// Reached on both outcomes, so the form is usable again after a failure.
					enableViews(true);
					super.onPostExecute(resposta);
				}
			}.execute();
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the progress bar's space and the layout stays put when it
	 * is shown.
	 */
	private void enableViews(boolean habilitar) {
		editTextEmail.setEnabled(habilitar);
		editTextSenha.setEnabled(habilitar);
		btnEntrar.setEnabled(habilitar);
		progressBar.setVisibility(habilitar ? View.INVISIBLE : View.VISIBLE);
	}
}
