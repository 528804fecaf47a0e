/*
 * Shows a stored file request read-only. onCreate takes the request from the launching Intent and
 * the selected client from Autenticacao, fills in the month/year and import date, sends an
 * Analytics screen view, then starts a background task. That task fetches the client's fiscal and
 * financial file types, narrows each list to the types the request asked for, and on the UI thread
 * shows each list in an adapter or hides its section when the list is empty. Progress bars stand
 * in for the lists while the fetch runs, and onStart and onStop report visibility to Analytics.
 */
package br.com.lanrarix.sbox.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lanrarix.sbox.MinhaAplicacao;
import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.componentes.ListViewAdapterArquivoTipoCheck;
import br.com.lanrarix.sbox.modelo.SolicitacaoDeArquivosServico;
import br.com.lanrarix.sbox.modelo.bean.ArquivoTipo;
import br.com.lanrarix.sbox.modelo.bean.Cliente;
import br.com.lanrarix.sbox.modelo.bean.SolicitacaoDeArquivos;
import br.com.lanrarix.sbox.modelo.bean.SolicitacaoTipos;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VisualizadorSolicitacaoActivity extends ActionBarActivity {
	private SolicitacaoDeArquivos solicitacao;
	private Cliente cliente;
	View container;
	ProgressBar progressBar;
	private View containerFiscais;
	private View containerFinanceiros;
	private ListViewAdapterArquivoTipoCheck fiscais;
	private ListViewAdapterArquivoTipoCheck financeiros;
	ListView listViewFiscais;
	ListView listViewFinanceiros;
	TextView dataDeImportacao;
	TextView mesAno;

	/**
	 * Formats the request's search date as day/month/four-digit year. SimpleDateFormat is not
	 * thread-safe; it is used here only on the main thread in onCreate.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd/MM/yyyy");

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicitacacao_agendar);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// The title is cleared before the toolbar becomes the action bar, and the up indicator is
		// swapped for a close icon, so the screen reads as a dismissable view.
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(
				R.drawable.ic_close_white_24dp);

		// The launching Intent must carry the request under the key "solicitacao"; without extras
		// getExtras() returns null and onCreate throws.
		solicitacao = (SolicitacaoDeArquivos) getIntent().getExtras().get(
				"solicitacao");
		// Read on the main thread here and later in doInBackground, which uses its CNPJ for both
		// fetches.
		cliente = Autenticacao.getClienteSelecionado(this);

		container = findViewById(R.id.container);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		containerFiscais = findViewById(R.id.containerFiscais);
		containerFinanceiros = findViewById(R.id.containerFinanceiros);

		listViewFiscais = (ListView) findViewById(R.id.listViewFiscais);
		listViewFinanceiros = (ListView) findViewById(R.id.listViewFinanceiros);
		mesAno = (TextView) findViewById(R.id.textViewDataBusca);
		mesAno.setText(solicitacao.getMes() + "/" + solicitacao.getAno());
		dataDeImportacao = (TextView) findViewById(R.id.textViewDataImportacao);
		dataDeImportacao.setText(dateFormat.format(solicitacao.getData_busca()));

		// Obtem o tracker global
		Tracker t = ((MinhaAplicacao) getApplication())
				.getTracker(MinhaAplicacao.TrackerName.GLOBAL_TRACKER);
		GoogleAnalytics.getInstance(this).getLogger()
				.setLogLevel(Logger.LogLevel.VERBOSE);
		// Register os detalhes na tela -activity para o Google Analytics.
		t.setScreenName(getString(R.string.title_activity_solicitacao_arquivos_visualizacao));
		// Envie o evento
		t.send(new HitBuilders.AppViewBuilder().build());

		// The result is a two-element array, with fiscal types at index 0 and financial types at
		// index 1, or null when the service throws IOException.
		new AsyncTask<Void, Void, List<ArquivoTipo>[]>() {
			private View progressBarFiscais;
			private View progressBarFinanceiros;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The progress bars are looked up here, so they exist only inside this task;
				// setCarregando needs them before its first call.
				progressBarFiscais = findViewById(R.id.progressBarFiscais);
				progressBarFinanceiros = findViewById(R.id.progressBarFinanceiros);
				setCarregando(true);
			}

			@Override
			protected List<ArquivoTipo>[] doInBackground(Void... params) {
				SolicitacaoDeArquivosServico servico = new SolicitacaoDeArquivosServico();
				List<ArquivoTipo>[] tipos;
				// Both fetches must succeed. An IOException from either one makes the whole result
				// null.
				try {
					tipos = new List[] {
							servico.buscarTiposFiscais(cliente.getCnpj()),
							servico.buscarTiposFinanceiros(cliente.getCnpj()) };
					List<SolicitacaoTipos> lista = solicitacao
							.getTipos_solicitados();
					List<ArquivoTipo> contem = new ArrayList<ArquivoTipo>();
					// For each requested type, every fiscal and financial type with an equal
					// getTipo value is collected into contem. A requested type with no match adds
					// nothing.
					for (SolicitacaoTipos sTipo : lista) {
						for (ArquivoTipo tipo : tipos[0]) {
							if (sTipo.getTipo().equals(tipo.getTipo()))
								contem.add(tipo);
						}
						for (ArquivoTipo tipo : tipos[1]) {
							if (sTipo.getTipo().equals(tipo.getTipo()))
								contem.add(tipo);
						}
					}
					// retainAll then drops every entry not collected above and keeps each list's
					// order. Example: requested A and C, fiscal A and B, financial C and D leaves
					// fiscal [A] and financial [C].
					tipos[0].retainAll(contem);
					tipos[1].retainAll(contem);
				} catch (IOException e) {
					e.printStackTrace();
					tipos = null;
				}
				return tipos;
			}

			@Override
			protected void onPostExecute(List<ArquivoTipo>[] values) {
				// A null result means the fetch failed. The length check requires exactly the two
				// lists built above.
				if (values != null && values.length == 2) {
					// An empty list hides its whole section. Otherwise the list gets an adapter
					// built with false and View.GONE as its last two arguments. The list is then
					// resized so every row shows at full height.
					if (values[0].isEmpty()) {
						containerFiscais.setVisibility(View.GONE);
					} else {
						fiscais = new ListViewAdapterArquivoTipoCheck(
								VisualizadorSolicitacaoActivity.this,
								values[0], false, View.GONE);
						listViewFiscais.setAdapter(fiscais);
						Utils.setListViewHeightBasedOnChildren(listViewFiscais);
					}
					if (values[1].isEmpty()) {
						containerFinanceiros.setVisibility(View.GONE);
					} else {
						financeiros = new ListViewAdapterArquivoTipoCheck(
								VisualizadorSolicitacaoActivity.this,
								values[1], false, View.GONE);
						listViewFinanceiros.setAdapter(financeiros);
						Utils.setListViewHeightBasedOnChildren(listViewFinanceiros);
					}
					// Loading ends on both success and failure, so the progress bars never stay
					// visible.
					setCarregando(false);
				} else {
					Toast.makeText(VisualizadorSolicitacaoActivity.this, "Houve algum erro. Tente novamente.", Toast.LENGTH_SHORT).show();
					setCarregando(false);
				}
				super.onPostExecute(values);
			}

			// Toggles both lists and both progress bars together. When loading ends, the lists are
			// made visible even if their section was hidden above, so they stay unseen inside the
			// gone container.
			private void setCarregando(boolean carregando) {
				if (carregando) {
					listViewFiscais.setVisibility(View.GONE);
					listViewFinanceiros.setVisibility(View.GONE);
					progressBarFiscais.setVisibility(View.VISIBLE);
					progressBarFinanceiros.setVisibility(View.VISIBLE);
				} else {
					listViewFiscais.setVisibility(View.VISIBLE);
					listViewFinanceiros.setVisibility(View.VISIBLE);
					progressBarFiscais.setVisibility(View.GONE);
					progressBarFinanceiros.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with reportActivityStart in onStart.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// After finish() the call still falls through to the superclass, and its return value
			// is passed back.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
