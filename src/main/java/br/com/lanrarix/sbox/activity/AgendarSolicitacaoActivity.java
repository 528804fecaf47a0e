/*
 * Screen that schedules a file request for the selected client. On creation it loads the fiscal
 * and financial file types in the background into two checkable lists. It fills two text fields
 * with defaults: the previous month as month/year and today as the import date. The schedule menu
 * action runs AgendadorAsync, which parses those same texts back and collects every checked type
 * from both adapters. It then builds a SolicitacaoDeArquivos and sends it through
 * SolicitacaoDeArquivosServico. On success it returns RESULT_OK and finishes; on failure it
 * restores the form.
 */
package br.com.lanrarix.sbox.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lanrarix.sbox.MinhaAplicacao;
import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.componentes.DialogDatePicker;
import br.com.lanrarix.sbox.componentes.DialogDatePickerMesAno;
import br.com.lanrarix.sbox.componentes.ListViewAdapterArquivoTipoCheck;
import br.com.lanrarix.sbox.componentes.MonthYearPicker;
import br.com.lanrarix.sbox.modelo.SolicitacaoDeArquivosServico;
import br.com.lanrarix.sbox.modelo.bean.ArquivoTipo;
import br.com.lanrarix.sbox.modelo.bean.Cliente;
import br.com.lanrarix.sbox.modelo.bean.Contabilidade;
import br.com.lanrarix.sbox.modelo.bean.RespostaWebservice;
import br.com.lanrarix.sbox.modelo.bean.SolicitacaoDeArquivos;
import br.com.lanrarix.sbox.modelo.bean.SolicitacaoTipos;
import br.com.lanrarix.sbox.modelo.bean.Usuario;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AgendarSolicitacaoActivity extends ActionBarActivity {

	/**
	 * Stay null until the type-loading task succeeds; AgendadorAsync reads their items to collect
	 * the checked types.
	 */
	private ListViewAdapterArquivoTipoCheck fiscais, financeiros;
	/**
	 * Formats today's date into dataDeImportacao, and AgendadorAsync parses that text back with
	 * it. The shown text must keep the dd/MM/yyyy pattern, or the parse throws and scheduling
	 * reports failure.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private Cliente cliente;

	TextView dataDeImportacao, mesAno;
	ListView listViewFiscais, listViewFinanceiros;
	/**
	 * Kept from onCreateOptionsMenu so setEnviando can hide and show the schedule action.
	 */
	private Menu menu;

	/**
	 * Paired with reportActivityStop in onStop so analytics sees this activity's start and stop.
	 */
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
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

		Calendar c = Calendar.getInstance();
		// Steps back one month; Calendar carries into the year, so in January this yields month
		// index 11 of the previous year.
		c.add(Calendar.MONTH, -1);

		// Mês e ano do mês anterior
		int ano = c.get(Calendar.YEAR);
		int mes = c.get(Calendar.MONTH);

		cliente = Autenticacao.getClienteSelecionado(this);
		listViewFiscais 		= (ListView) findViewById(R.id.listViewFiscais);
		listViewFinanceiros 	= (ListView) findViewById(R.id.listViewFinanceiros);
		mesAno = (TextView) findViewById(R.id.textViewDataBusca);
		// Calendar.MONTH is zero-based, so index 11 is shown as "12/" followed by the year.
		// AgendarSolicitacaoActivity later reads the month back from this text as is.
		mesAno.setText( (mes + 1) + "/" + ano);
		mesAno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				datePickerBusca(view);
			}
		});

		dataDeImportacao = (TextView) findViewById(R.id.textViewDataImportacao);
		Calendar calendar = Calendar.getInstance();
		// Import date defaults to today.
		dataDeImportacao.setText(dateFormat.format(calendar.getTime()));
		dataDeImportacao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				datePickerImportacao(view);
			}
		});

		// Get tracker.
		Tracker t = ((MinhaAplicacao) getApplication()).getTracker(MinhaAplicacao.TrackerName.GLOBAL_TRACKER);

		// Switches the shared analytics logger to verbose each time this screen is created.
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		// Set screen name.
		t.setScreenName(getString(R.string.title_activity_solicitacao_arquivos_nova));

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		// Loads both type lists off the UI thread. The result is a two-element array, fiscal
		// first, or null when either call throws IOException.
		new AsyncTask<Void, Void, List<ArquivoTipo>[]>() {

			private View progressBarFiscais, progressBarFinanceiros;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBarFiscais = findViewById(R.id.progressBarFiscais);
				progressBarFinanceiros = findViewById(R.id.progressBarFinanceiros);
				setCarregando(true);
			}
			@Override
			protected List<ArquivoTipo>[] doInBackground(Void... voids) {
				SolicitacaoDeArquivosServico servico = new SolicitacaoDeArquivosServico();
				List<ArquivoTipo>[] retorno = null;
				try {
					// Java cannot create generic arrays, so a raw List[] is built. If the fiscal
					// call throws, the financial call is never made and retorno stays null.
					retorno = new List[]{servico.buscarTiposFiscais(cliente.getCnpj()),
							servico.buscarTiposFinanceiros(cliente.getCnpj())};
				} catch (IOException e) {
					e.printStackTrace();
				}

				return retorno;
			}
			@Override
			protected void onPostExecute(List<ArquivoTipo>[] listas) {
				// On a null result no adapter is set, and the progress bars are still swapped back
				// for the empty lists, with no message shown.
				if(listas != null && listas.length == 2){
					fiscais 		= new ListViewAdapterArquivoTipoCheck(AgendarSolicitacaoActivity.this, listas[0]);
					financeiros 	= new ListViewAdapterArquivoTipoCheck(AgendarSolicitacaoActivity.this, listas[1]);
					listViewFiscais.setAdapter(fiscais);
					listViewFinanceiros.setAdapter(financeiros);

					// Done after setAdapter so the height helper sees the loaded rows.
					Utils.setListViewHeightBasedOnChildren(listViewFiscais);
					Utils.setListViewHeightBasedOnChildren(listViewFinanceiros);

					setCarregando(false);
				}
				else
					setCarregando(false);
				super.onPostExecute(listas);
			}

			// Toggles each list against its progress bar: loading hides the lists and shows the
			// bars, and done does the reverse.
			private void setCarregando(boolean carregando){
				if(carregando){
					listViewFiscais.setVisibility(View.GONE);
					listViewFinanceiros.setVisibility(View.GONE);
					progressBarFiscais.setVisibility(View.VISIBLE);
					progressBarFinanceiros.setVisibility(View.VISIBLE);
				}
				else{
					listViewFiscais.setVisibility(View.VISIBLE);
					listViewFinanceiros.setVisibility(View.VISIBLE);
					progressBarFiscais.setVisibility(View.GONE);
					progressBarFinanceiros.setVisibility(View.GONE);
				}
			}

		}.execute();
	}

	public void datePickerImportacao(View v) {
		DialogFragment newFragment = new DialogDatePicker();
		newFragment.show(getFragmentManager(), "DatePickerImportacao");
	}

	public void datePickerBusca(View v) {
		// On Lollipop and later, a MonthYearPicker opens preset to the previous month, not to the
		// current text. Confirming writes the chosen month plus one and the year into mesAno, in
		// the same form onCreate uses. Older versions show DialogDatePickerMesAno instead.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MONTH, -1);
			final int mes = c.get(Calendar.MONTH);
			final int ano = c.get(Calendar.YEAR);
			final MonthYearPicker monthYearPicker = new MonthYearPicker(this);
			monthYearPicker.build(mes, ano, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mesAno.setText((monthYearPicker.getSelectedMonth() + 1) + "/" + monthYearPicker.getSelectedYear());
				}
			}, null);
			monthYearPicker.show();
		} else {
			DialogFragment newFragment = new DialogDatePickerMesAno();
			newFragment.show(getFragmentManager(), "DatePickerBusca");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.agendar_solicitacao, menu);
		// Saved for setEnviando.
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_agendar:
				// Each tap starts a new task; setEnviando hides this action in onPreExecute so it
				// cannot be tapped again while sending.
				new AgendadorAsync().execute();
				break;
			case android.R.id.home:
				// Without a break, execution simply reaches the end of the switch, and every case
				// returns the superclass result.
				finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Inner non-static class, so it reads the activity's adapters, cliente, dateFormat and menu
	 * directly.
	 */
	class AgendadorAsync extends AsyncTask<Void, Void, Boolean> {
		private String stringMesAno, stringDataImportacao;
		@Override
		protected void onPreExecute() {
			setEnviando(AgendarSolicitacaoActivity.this, true);
			// Both texts are read here on the UI thread because doInBackground must not touch
			// views.
			stringMesAno = mesAno.getText().toString();
			stringDataImportacao = dataDeImportacao.getText().toString();

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {

			// Takes the first accounting entry and the first employee of the authenticated user's
			// response as the request's contabilidade and solicitante.
			RespostaWebservice respostaWebservice = Autenticacao.getUsuarioAutenticado(AgendarSolicitacaoActivity.this);
			Contabilidade contabilidade = respostaWebservice.getContabilidade().get(0);
			Usuario usuario = respostaWebservice.getFuncionario().get(0);

			SolicitacaoDeArquivos solicitacao = new SolicitacaoDeArquivos();
			// Starts with an empty list so the checked types can be appended through the getter.
			solicitacao.setTipos_solicitados(new ArrayList<SolicitacaoTipos>());
			Boolean agendado;

			try {

				// Fiscal types are added first, then financial, each in list order. If the lists
				// never loaded, fiscais is null and the exception is caught below, so the result
				// is false.
				for (ArquivoTipo t : fiscais.getItens()) {
					if (t.isChecked())
						solicitacao.getTipos_solicitados().add(new SolicitacaoTipos(t.getId(), t.getTipo()));
				}

				for (ArquivoTipo t : financeiros.getItens()) {
					if (t.isChecked())
						solicitacao.getTipos_solicitados().add(new SolicitacaoTipos(t.getId(), t.getTipo()));
				}

				// Splitting "12/" plus the year on '/' gives the month "12" at index 0 and the
				// year at index 1. A text with no '/' throws ArrayIndexOutOfBoundsException, which
				// the catch turns into false.
				String mes = stringMesAno.split("/")[0];
				String ano = stringMesAno.split("/")[1];
				// Throws ParseException unless the text matches dd/MM/yyyy; the catch below turns
				// that into false.
				Date dataBusca = dateFormat.parse(stringDataImportacao);

				solicitacao.setAno(Integer.parseInt(ano));
				solicitacao.setMes(Integer.parseInt(mes));
				solicitacao.setEmpresa(cliente.getCodigo());
				solicitacao.setData_busca(dataBusca);
				solicitacao.setContabilidade(contabilidade.getCodigo());
				solicitacao.setSolicitante(usuario.getCodigo());

				SolicitacaoDeArquivosServico servico = new SolicitacaoDeArquivosServico();
				agendado = servico.agendar(cliente.getCnpj(), solicitacao);
			}
			catch (Exception ex){
				ex.printStackTrace();
				agendado=false;
			}
			return agendado;
		}

		@Override
		protected void onPostExecute(Boolean values) {
			// agendado is assigned on every path, so unboxing here cannot hit null.
			if(values){
				Toast.makeText(AgendarSolicitacaoActivity.this, "Solicitação realizada com sucesso!", Toast.LENGTH_LONG).show();

				// Set before finish so the calling activity receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
			else {
				setEnviando(AgendarSolicitacaoActivity.this, false);

				Toast.makeText(AgendarSolicitacaoActivity.this, "Houve algum erro. Tente novamente!", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(values);
		}

		/**
		 * Sending hides the schedule action and the form container and shows the progress bar and
		 * wait text; not sending reverses all four. It relies on menu having been stored, which
		 * holds because only a menu action starts this task.
		 */
		private void setEnviando(Activity context, boolean enviando){
			if(enviando) {
				menu.findItem(R.id.action_agendar).setVisible(false);
				context.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
				context.findViewById(R.id.textViewAguarde).setVisibility(View.VISIBLE);
				context.findViewById(R.id.container).setVisibility(View.GONE);
			}
			else {
				menu.findItem(R.id.action_agendar).setVisible(true);
				context.findViewById(R.id.progressBar).setVisibility(View.GONE);
				context.findViewById(R.id.textViewAguarde).setVisibility(View.GONE);
				context.findViewById(R.id.container).setVisibility(View.VISIBLE);
			}
		}
	}

}
