/*
 * Takes a CPF, asks the web service whether it can still be registered and, if so, swaps the CPF
 * form for FragmentCadastroConsumidor with the digits-only CPF. The check runs on a background
 * thread, and the form is locked while it runs. If the activity is recreated after the swap, the
 * form stays hidden over the restored fragment.
 */
package br.com.lanrarix.sbox.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.fragment.FragmentCadastroConsumidor;
import br.com.lanrarix.sbox.modelo.UsuariosWebService;
import br.com.lanrarix.sbox.util.Mask;

/**
 * Cadastro do consumidor: pede o CPF e, se ele ainda não tem conta, abre FragmentCadastroConsumidor.
 */
public class CadastroActivity extends ActionBarActivity {

	private EditText editTextCpf;
	private Button btnContinuar;
	private View progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastro);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.title_activity_cadastro);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		editTextCpf = (EditText) findViewById(R.id.editTextCpf);
		// The mask formats the digits as they are typed, so the text contains dots and a dash that
		// verificarCpf later strips.
		editTextCpf.addTextChangedListener(Mask.insert("###.###.###-##", editTextCpf));
		progressBar = findViewById(R.id.progressBar);
		btnContinuar = (Button) findViewById(R.id.btnContinuar);
		btnContinuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verificarCpf();
			}
		});

		// On recreation the container's fragment is restored, so the CPF form is hidden again;
		// without this it would show above the registration fragment.
		if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.container) != null) {
			findViewById(R.id.layoutCpf).setVisibility(View.GONE);
		}
	}

	private void verificarCpf() {
		// Só os dígitos seguem adiante: a sessão guarda o CPF sem máscara (Utils.formatarCpf o exibe).
		final String cpf = editTextCpf.getText().toString().replaceAll("[^0-9]", "");
		// The field and button stay disabled for the whole request, so a second tap can't start a
		// parallel check.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				editTextCpf.setEnabled(false);
				btnContinuar.setEnabled(false);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				return new UsuariosWebService().cadastroInicial(cpf);
			}

			@Override
			protected void onPostExecute(Boolean podeCadastrar) {
				editTextCpf.setEnabled(true);
				btnContinuar.setEnabled(true);
				progressBar.setVisibility(View.GONE);
				// True opens the registration, with "123.456.789-09" passed on as "12345678909";
				// false keeps the form and marks the field with an error.
				if (podeCadastrar) {
					findViewById(R.id.layoutCpf).setVisibility(View.GONE);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.container, FragmentCadastroConsumidor.newInstance(cpf)).commit();
				} else {
					editTextCpf.setError(getString(R.string.label_cadastro_cpf_existente));
				}
			}
		}.execute();
	}
}
