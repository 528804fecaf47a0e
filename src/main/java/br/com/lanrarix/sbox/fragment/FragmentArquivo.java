/*
 * Shows one file's details (author, name, size, modification date, start and end of period) from
 * an Arquivo passed in the fragment arguments, loads that file's comments in the background from
 * ArquivoWebService and lets the user post a new one. newInstance packs the Arquivo and a versions
 * flag into the arguments, and onCreateView reads them back, fills the views and starts a
 * BuscaComentarios load. A successful post in enviarComentario starts a fresh load, which replaces
 * the one held in buscaComentarios.
 */
package br.com.lanrarix.sbox.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import br.com.lanrarix.sbox.componentes.ListViewAdapterComentarios;
import br.com.lanrarix.sbox.modelo.ArquivoWebService;
import br.com.lanrarix.sbox.modelo.bean.Arquivo;
import br.com.lanrarix.sbox.modelo.bean.ArquivoComentario;
import br.com.lanrarix.sbox.modelo.bean.Usuario;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Utils;

import java.util.Date;
import java.util.List;

public class FragmentArquivo extends Fragment{

	/**
	 * Both fields are filled from the arguments in onCreateView, so they hold null and false until
	 * the view is first created.
	 */
	private Arquivo arquivo;
	private boolean btnBuscarVersoes;
	private ListView listViewComentarios;
	private View textViewNenhumComentario;
	private ProgressBar progressBar;
	private AsyncTask<Void, Void, List<ArquivoComentario>> buscaComentarios;
	
	/**
	 * Values travel in the arguments Bundle, which the framework keeps when it re-creates the
	 * fragment; the keys "arquivo" and "buscar_versoes" must match the ones read in onCreateView.
	 */
	public static FragmentArquivo newInstance(Arquivo arquivo, boolean btnBuscarVersoes) {
        FragmentArquivo f = new FragmentArquivo();

        Bundle b = new Bundle();
        b.putSerializable("arquivo", arquivo);
        b.putBoolean("buscar_versoes", btnBuscarVersoes);
        f.setArguments(b);

        return f;
    }
	
	public static FragmentArquivo newInstance(Arquivo arquivo) {
		return newInstance(arquivo, false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		// getArguments() is only set by newInstance, so the fragment must be built through one of
		// the two factory methods.
		this.arquivo = (Arquivo) getArguments().getSerializable("arquivo");
		this.btnBuscarVersoes = getArguments().getBoolean("buscar_versoes");
		final View root = inflater.inflate(R.layout.dialog_aquivo, container, false);
		
		TextView textViewUsuario = (TextView) root.findViewById(R.id.textViewUsuario);
		TextView textViewNome = (TextView) root.findViewById(R.id.textViewNome);
		TextView textViewTamanho = (TextView) root.findViewById(R.id.textViewTamanho);
		TextView textViewData = (TextView) root.findViewById(R.id.textViewData);
		TextView textViewPeriodoInicial = (TextView) root.findViewById(R.id.textViewPeriodoInicial);
		TextView textViewPeriodoFinal = (TextView) root.findViewById(R.id.textViewPeriodoFinal);
		// The versions button shows only when the flag is on and the file has a second version;
		// for example versao 1 with the flag on still takes the else branch and hides it.
		if(btnBuscarVersoes && arquivo.getVersao() >= 2) {
			if(arquivo.getVersao() > 1) {
				Button btn = (Button) root.findViewById(R.id.btnVersoes);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The host activity is finished and ArquivoVersoesActivity opens in its
						// place, receiving the whole Arquivo under the key "nome_arquivo".
						getActivity().finish();
						Intent intent = new Intent(getActivity(), ArquivoVersoesActivity.class);
						intent.putExtra("nome_arquivo", arquivo);
						intent.putExtra("buscar_versoes", true);
						startActivity(intent);
					}
				});
			}
		} else {
			root.findViewById(R.id.btnVersoes).setVisibility(View.GONE);
		}
		
		listViewComentarios = (ListView) root.findViewById(R.id.listViewComentarios);
		progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
		textViewNenhumComentario = root.findViewById(R.id.textViewNenhum);
		
		final ImageButton btnEnviarComentario = (ImageButton) root.findViewById(R.id.btnEnviarComentario);
		btnEnviarComentario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The text box is read and cleared before the request starts, and the text is not
				// put back if the send fails.
				EditText editText = (EditText) root.findViewById(R.id.editTextComentario);
				String comentario = editText.getText().toString();
				editText.getText().clear();
				// The author code comes from the first funcionario of the authenticated user, so
				// that list must hold at least one entry.
				Usuario usuario = new Usuario(Autenticacao.getUsuarioAutenticado(getActivity()).getFuncionario().get(0).getCodigo());
				ArquivoComentario arquivoComentario = new ArquivoComentario(0, comentario, usuario, arquivo.getId(), new Date());
				enviarComentario(arquivoComentario, btnEnviarComentario, root);
			}
		});
		
		textViewUsuario.setText(arquivo.getAutor());
		textViewNome.setText(arquivo.getNome());
		textViewTamanho.setText(Utils.humanReadableByteCount(arquivo.getTamanho()));
		// All three dates use the same numeric-date flags and must be non-null, since getTime() is
		// called on each one.
		int formatFlags = DateUtils.FORMAT_NUMERIC_DATE;
		textViewData.setText(DateUtils.formatDateTime(getActivity(), arquivo.getData_modificacao().getTime(), formatFlags));
		textViewPeriodoInicial.setText(DateUtils.formatDateTime(getActivity(), arquivo.getP_inicial().getTime(), formatFlags));
		textViewPeriodoFinal.setText(DateUtils.formatDateTime(getActivity(), arquivo.getP_final().getTime(), formatFlags));
		
		// The task is kept in a field so onDestroyView can cancel it.
		buscaComentarios = new BuscaComentarios(root).execute();
		return root;
	}
	
	/**
	 * The send button is disabled in onPreExecute so it cannot be pressed again while a post is
	 * running, and onPostExecute enables it again whatever the result.
	 */
	private void enviarComentario(final ArquivoComentario comentario, final ImageButton btnEnviarComentario, final View root) {
		new AsyncTask<Void, Void, Boolean>() {
			
			@Override
			protected void onPreExecute() {
				btnEnviarComentario.setEnabled(false);
				super.onPreExecute();
			}
			
			@Override
			protected Boolean doInBackground(Void... voids) {
				onProgressUpdate();
				ArquivoWebService service = new ArquivoWebService();
				return service.inserirComentarioDeArquivo(comentario);
			}
			
			@Override
			protected void onPostExecute(Boolean values) {
				if(values) {
					Toast.makeText(root.getContext(), "Comentário enviado com sucesso.", Toast.LENGTH_SHORT).show();
					// After a successful post the list is reloaded, and the field now refers to
					// the newest load, so onDestroyView cancels that one.
					buscaComentarios = new BuscaComentarios(root).execute();
				} else {
					Toast.makeText(root.getContext(), "Não foi possível enviar o comentário, tente novamente.", Toast.LENGTH_SHORT).show();
				}
				btnEnviarComentario.setEnabled(true);
				super.onPostExecute(values);
			}
		}.execute();
	}
	
	/**
	 * The task is an inner class so it can read arquivo and the progress, list and empty-label
	 * fields of the fragment; root only provides the context for the adapter.
	 */
	class BuscaComentarios extends AsyncTask<Void, Void, List<ArquivoComentario>> {

		private View root;
		
		public BuscaComentarios(View root) {
			this.root = root;
		}
		
		@Override
		protected void onPreExecute() {
			// On a reload the old list is hidden behind the progress bar until the new results
			// arrive.
			progressBar.setVisibility(View.VISIBLE);
			listViewComentarios.setVisibility(View.GONE);
			super.onPreExecute();
		}
		@Override
		protected List<ArquivoComentario> doInBackground(Void...params) {
			onProgressUpdate();
			ArquivoWebService service = new ArquivoWebService();
			List<ArquivoComentario> lista = service.listarComentarioDeArquivo(arquivo.getId());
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
			// When there are no comments the list stays hidden from onPreExecute and only the
			// empty label shows.
			if(values.isEmpty()) {
				textViewNenhumComentario.setVisibility(View.VISIBLE);
			} else {
				textViewNenhumComentario.setVisibility(View.GONE);
				((LinearLayout)listViewComentarios.getParent()).setGravity(Gravity.TOP);
				listViewComentarios.setVisibility(View.VISIBLE);
				// Each load builds a new adapter instead of updating the existing one.
				listViewComentarios.setAdapter(new ListViewAdapterComentarios(root.getContext(), values));
			}
			super.onPostExecute(values);
		}
	}
	
	@Override
	public void onDestroyView() {
		// A task cancelled before it finishes gets onCancelled instead of onPostExecute, so its
		// views are not touched after they are destroyed.
		if(buscaComentarios != null) {
            buscaComentarios.cancel(true);
        }
		super.onDestroyView();
	}
}
