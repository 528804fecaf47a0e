/*
 * Shows a file request in a borderless dialog: its month/year, its import date and the fiscal file
 * types it asked for. onCreateView reads the "solicitacao" argument and starts BuscaFiscais with
 * tipo 0. That task shows the progress bar and fetches the types for the request's company CNPJ in
 * the background. It keeps only the types whose id matches a requested type. On the UI thread it
 * then shows a toast for an error or an empty result, or fills the list. onStart sizes the window,
 * and onDestroyView cancels the fiscal load.
 */
package br.com.lanrarix.sbox.componentes;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.SolicitacaoDeArquivosServico;
import br.com.lanrarix.sbox.modelo.bean.ArquivoTipo;
import br.com.lanrarix.sbox.modelo.bean.SolicitacaoDeArquivos;
import br.com.lanrarix.sbox.modelo.bean.SolicitacaoTipos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DialogSolicitacaoArquivos extends DialogFragment {

	/**
	 * Set from the "solicitacao" argument. The background task reads its CNPJ and requested types.
	 */
	private SolicitacaoDeArquivos solicitacao;
	private View container;
	private ListView listViewFiscais;
	private ListView listViewFinanceiros;
	private View progressBar;
	private AsyncTask<Void, Void, List<ArquivoTipo>> buscaFiscais;
	private AsyncTask<Void, Void, List<ArquivoTipo>> buscaFinanceiros;
	private TextView mesAno;
	private TextView dataDeImportacao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The fragment must be given a serializable "solicitacao" argument.
		solicitacao = (SolicitacaoDeArquivos) getArguments().getSerializable(
				"solicitacao");

		if (getDialog() != null) {
			// Esconde o cabeçalho da janela.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			// Deixa o fundo transparente.
			getDialog().getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		}

		View root = inflater.inflate(R.layout.dialog_solicitacao_arquivos,
				container, false);

		this.container = root.findViewById(R.id.container);

		progressBar = root.findViewById(R.id.progressBar);

		listViewFiscais = (ListView) root.findViewById(R.id.listViewFiscais);

		listViewFinanceiros = (ListView) root
				.findViewById(R.id.listViewFinanceiros);

		mesAno = (TextView) root.findViewById(R.id.textViewDataBusca);

		// Month and year are joined as they come, with no zero padding.
		mesAno.setText(solicitacao.getMes() + "/" + solicitacao.getAno());

		dataDeImportacao = (TextView) root
				.findViewById(R.id.textViewDataImportacao);

		dataDeImportacao.setText(solicitacao.getData_busca().toString());

		// tipo 0 selects the fiscal query, and the results go to listViewFiscais.
		buscaFiscais = new BuscaFiscais(root, 0, listViewFiscais).execute();

		return root;
	}

	@Override
	public void onDestroyView() {
		// Cancelling keeps the task from reaching onPostExecute after the dialog's views are gone.
		if (buscaFiscais != null) {
			buscaFiscais.cancel(true);
		}
		super.onDestroyView();
	}

	/**
	 * Same sizing as the file dialog: the screen width less 24dp, with the window's current height
	 * kept.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			// Obtém a largura da tela conforme a versão do Android.
			int tamanho = 0;

			// getSize exists from API 13. Older versions read getWidth instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				tamanho = size.x;
			} else {
				@SuppressWarnings("deprecation")
				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				tamanho = display.getWidth(); // deprecated
			}

			// Converte 24dp para pixels e define a largura da janela como a
			// largura total menos 12dp em cada lateral.
			int dpWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources()
							.getDisplayMetrics());

			// The screen width minus 24dp leaves 12dp on each side. For example, 720px at density
			// 2.0 gives 672px.
			int width = tamanho - dpWidth;

			int height = getDialog().getWindow().getAttributes().height;
			getDialog().getWindow().setLayout(width, height);
		}
	}

	/**
	 * tipo 0 fetches fiscal types and any other value fetches financial ones. listView is the list
	 * that receives the result.
	 */
	class BuscaFiscais extends AsyncTask<Void, Void, List<ArquivoTipo>> {

		private View root;
		private int tipo;
		private ListView listView;

		public BuscaFiscais(View root, int tipo, ListView listView) {
			this.root = root;
			this.tipo = tipo;
			this.listView = listView;
		}

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before the query, so only the progress bar is visible while it
			// loads.
			progressBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

			super.onPreExecute();

		}

		@Override
		protected List<ArquivoTipo> doInBackground(Void... params) {

			SolicitacaoDeArquivosServico servico = new SolicitacaoDeArquivosServico();

			List<ArquivoTipo> tipos;
			try {
				if (tipo == 0) {
					tipos = servico.buscarTiposFiscais(solicitacao
							.getCnpjEmpresa());
				} else {
					tipos = servico.buscarTiposFinanceiros(solicitacao
							.getCnpjEmpresa());
				}

				// The nested loop collects every fetched type whose id equals a requested type's
				// id. Example: fetched ids 1, 2, 3 and requested 3, 1 give contem [3, 1].
				List<ArquivoTipo> contem = new ArrayList<ArquivoTipo>();

				List<SolicitacaoTipos> lista = solicitacao.getTipos_solicitados();

				for (SolicitacaoTipos solicitacaoTipos : lista) {
					for (ArquivoTipo tipo : tipos) {
						if (solicitacaoTipos.getId_sol_tipo() == tipo.getId()) {
							contem.add(tipo);
						}
					}
				}

				// contem holds the same instances, so retainAll matches them by identity. It keeps
				// the fetched order and each fetched type once: the example above leaves [1, 3].
				tipos.retainAll(contem);

			} catch (IOException e) {
				e.printStackTrace();
				// null marks a failed query so onPostExecute can tell it apart from an empty
				// result.
				tipos = null;
			}

			return tipos;
		}

		@Override
		protected void onPostExecute(List<ArquivoTipo> values) {

			progressBar.setVisibility(View.GONE);

			// null shows a generic error. An empty list shows a message chosen by tipo, and the
			// list stays hidden.
			if (values == null) {
				Toast.makeText(getContext(), "Houve algum erro. Tente novamente!",
						Toast.LENGTH_SHORT).show();
			} else if (values.isEmpty()) {

				if (tipo == 0) {
					Toast.makeText(getContext(),
							"Nenhum tipo fiscal encontrado", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getContext(),
							"Nenhum tipo financeiro encontrado",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				((LinearLayout) listViewFiscais.getParent())
						.setGravity(Gravity.TOP);
				// The list is shown and given its adapter only when at least one requested type
				// matched.
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(new ListViewAdapterArquivoTipo(
						getContext(), values));
			}

			super.onPostExecute(values);
		}

	}
}
