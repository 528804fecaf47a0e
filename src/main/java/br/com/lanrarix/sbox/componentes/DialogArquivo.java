/*
 * Shows one file's details in a borderless dialog, loads its comments from a web service in the
 * background and lets the user post a new comment. onCreateView reads the "arquivo" argument,
 * fills the header views and starts BuscaComentarios. That task shows the progress bar before the
 * call, then shows either the empty-state view or the list with its adapter. Sending runs a second
 * task that disables the button, inserts the comment and, on success, starts a new
 * BuscaComentarios. onStart sizes the window to the screen width less 24dp, and onDestroyView
 * cancels the latest comment load.
 */
package br.com.lanrarix.sbox.componentes;

import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.activity.ArquivoVersoesActivity;
import br.com.lanrarix.sbox.modelo.ArquivoWebService;
import br.com.lanrarix.sbox.modelo.bean.Arquivo;
import br.com.lanrarix.sbox.modelo.bean.ArquivoComentario;
import br.com.lanrarix.sbox.modelo.bean.Usuario;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Utils;

import java.util.Date;
import java.util.List;

public class DialogArquivo extends DialogFragment {

	/**
	 * Set from the "arquivo" argument; the header fields, the comment loader and new comments all
	 * read it, including its id.
	 */
	private Arquivo arquivo;
	private View textViewNenhumComentario;
	private ListView listViewComentarios;
	private AsyncTask<Void, Void, List<ArquivoComentario>> buscaComentarios;
	private ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The fragment must be given an "arquivo" argument holding a serializable Arquivo, or this
		// line fails before any view exists.
		arquivo = (Arquivo) getArguments().getSerializable("arquivo");

		// getDialog() is null when the fragment is used as a plain embedded view, so the window
		// changes run only when it is shown as a dialog. requestFeature must come before the
		// window's content is set, which is why it runs here.
		if (getDialog() != null) {
			// Esconde o cabeçalho da janela.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			// Deixa o fundo transparente.
			getDialog().getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		}

		final View root = inflater
				.inflate(R.layout.dialog_aquivo, container, false);

		TextView textViewUsuario = (TextView) root
				.findViewById(R.id.textViewUsuario);
		TextView textViewNome = (TextView) root
				.findViewById(R.id.textViewNome);
		TextView textViewTamanho = (TextView) root
				.findViewById(R.id.textViewTamanho);
		TextView textViewData = (TextView) root
				.findViewById(R.id.textViewData);
		TextView textViewPeriodoInicial = (TextView) root
				.findViewById(R.id.textViewPeriodoInicial);
		TextView textViewPeriodoFinal = (TextView) root
				.findViewById(R.id.textViewPeriodoFinal);

		listViewComentarios = (ListView) root
				.findViewById(R.id.listViewComentarios);

		progressBar = (ProgressBar) root.findViewById(R.id.progressBar);

		textViewNenhumComentario = root.findViewById(R.id.textViewNenhum);

		final ImageButton btnEnviarComentario = (ImageButton) root
				.findViewById(R.id.btnEnviarComentario);

		btnEnviarComentario.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editText = (EditText) root
						.findViewById(R.id.editTextComentario);

				// The text is read before the field is cleared. An empty field is still sent as
				// is.
				String comentario = editText.getText().toString();

				editText.getText().clear();

				// The author is only the code of the first entry in the authenticated user's
				// funcionario list.
				Usuario usuario = new Usuario(Autenticacao
						.getUsuarioAutenticado(getActivity()).getFuncionario()
						.get(0).getCodigo());

				// The comment gets 0 in the first argument, the typed text, the author, this
				// file's id and the current time.
				ArquivoComentario arquivoComentario = new ArquivoComentario(0,
						comentario, usuario, arquivo.getId(), new Date());

				enviarComentario(arquivoComentario, btnEnviarComentario, root);
			}
		});

		Button btnVersoes = (Button) root.findViewById(R.id.btnVersoes);

		btnVersoes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is dismissed first, so going back from the versions screen does not
				// show it again.
				dismiss();

				Intent intent = new Intent(getActivity(),
						ArquivoVersoesActivity.class);

				// The whole Arquivo goes under the "nome_arquivo" key, and "buscar_versoes" is
				// false.
				intent.putExtra("nome_arquivo", arquivo);

				intent.putExtra("buscar_versoes", false);

				startActivity(intent);

			}
		});

		textViewUsuario.setText(arquivo.getAutor());
		textViewNome.setText(arquivo.getNome());

		textViewTamanho.setText(Utils.humanReadableByteCount(arquivo
				.getTamanho()));

		// FORMAT_NUMERIC_DATE gives the date alone in numeric form, in the device's locale, with
		// no time. The two period fields below use the same format.
		textViewData.setText(DateUtils.formatDateTime(getActivity(), arquivo
				.getData_modificacao().getTime(),
				DateUtils.FORMAT_NUMERIC_DATE));

		textViewPeriodoInicial.setText(DateUtils.formatDateTime(getActivity(),
				arquivo.getP_inicial().getTime(), DateUtils.FORMAT_NUMERIC_DATE));
		textViewPeriodoFinal.setText(DateUtils.formatDateTime(getActivity(),
				arquivo.getP_final().getTime(), DateUtils.FORMAT_NUMERIC_DATE));

		// The task is kept in a field so onDestroyView can cancel it. Each reload replaces the reference.
		buscaComentarios = new BuscaComentarios(root).execute();

		return root;
	}

	/**
	 * The button stays disabled from onPreExecute until onPostExecute. This keeps a second tap
	 * from sending the same text while the first request is pending.
	 */
	private void enviarComentario(final ArquivoComentario comentario,
			final ImageButton btnEnviarComentario, final View root) {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {

				btnEnviarComentario.setEnabled(false);

				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				onProgressUpdate();

				ArquivoWebService service = new ArquivoWebService();

				return service.inserirComentarioDeArquivo(comentario);

			}

			protected void onPostExecute(Boolean values) {

				// Closed before the answer came: no activity for the toast, no list to reload.
				if (getActivity() == null)
					return;

				// values is the Boolean result of inserirComentarioDeArquivo and is unboxed here.
				if (values) {
					Toast.makeText(getActivity(),
							"Comentário enviado com sucesso.",
							Toast.LENGTH_SHORT).show();

					// Uma AsyncTask só pode ser executada uma vez.
					buscaComentarios = new BuscaComentarios(root).execute();

				} else {
					Toast.makeText(
							getActivity(),
							"Não foi possível enviar o comentário, tente novamente.",
							Toast.LENGTH_SHORT).show();
				}

				// The button is re-enabled after success or failure, but not when the early return
				// above was taken.
				btnEnviarComentario.setEnabled(true);

				super.onPostExecute(values);
			}
		}.execute();
	}

	/**
	 * This task must be created fresh for every load because an AsyncTask runs only once. It uses
	 * the fragment's progressBar, list and empty-state view.
	 */
	class BuscaComentarios extends
			AsyncTask<Void, Void, List<ArquivoComentario>> {

		private View root;

		public BuscaComentarios(View root) {
			this.root = root;
		}

		@Override
		protected void onPreExecute() {

			// onPreExecute runs on the UI thread, so the list can be hidden before the network
			// call starts.
			progressBar.setVisibility(View.VISIBLE);
			listViewComentarios.setVisibility(View.GONE);

			super.onPreExecute();

		}

		@Override
		protected List<ArquivoComentario> doInBackground(Void... params) {

			onProgressUpdate();

			ArquivoWebService service = new ArquivoWebService();

			// The comments are fetched by this dialog's file id.
			List<ArquivoComentario> lista = service
					.listarComentarioDeArquivo(arquivo.getId());

			Log.i(BuscaComentarios.class.getSimpleName(), lista.toString());

			return lista;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(List<ArquivoComentario> values) {

			progressBar.setVisibility(View.GONE);

			// An empty list shows only the "nenhum" view and leaves the list hidden. Otherwise the
			// parent is top-aligned so the rows start at the top.
			if (values.isEmpty()) {
				textViewNenhumComentario.setVisibility(View.VISIBLE);
			} else {
				textViewNenhumComentario.setVisibility(View.GONE);
				((LinearLayout) listViewComentarios.getParent())
						.setGravity(Gravity.TOP);
				listViewComentarios.setVisibility(View.VISIBLE);
				listViewComentarios
						.setAdapter(new ListViewAdapterComentarios(
								getActivity(), values));
			}

			super.onPostExecute(values);
		}

	}

	/**
	 * cancel(true) interrupts the running load, and AsyncTask then calls onCancelled instead of
	 * onPostExecute. Only the task in the field is cancelled, so an older load that was replaced
	 * is not.
	 */
	@Override
	public void onDestroyView() {
		if (buscaComentarios != null) {
			buscaComentarios.cancel(true);
		}
		super.onDestroyView();
	}

	/**
	 * The window exists after super.onStart, so the size is set here. The current height attribute
	 * is passed back unchanged.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {

			// Obtém a largura da tela conforme a versão do Android.
			int tamanho = 0;

			// Display.getSize exists from API 13 (HONEYCOMB_MR2). Older versions fall back to
			// getWidth.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				tamanho = size.x;
			} else {
				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				tamanho = display.getWidth(); // deprecated
			}

			// Converte 24dp para pixels e define a largura da janela como a
			// largura total menos 12dp em cada lateral.
			int dpWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources()
							.getDisplayMetrics());

			// Example: 1080px at density 3.0 turns 24dp into 72px, giving a width of 1008px.
			int width = tamanho - dpWidth;

			int height = getDialog().getWindow().getAttributes().height;
			getDialog().getWindow().setLayout(width, height);
		}
	}
}
