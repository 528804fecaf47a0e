/*
 * Shows one Arquivo, or lists its versions and opens a tapped one on top of the list, depending on
 * the "buscar_versoes" extra. In list mode the versions are fetched on a background thread and
 * bound to the ListView once they arrive. A tapped version replaces the container content through
 * the back stack, and the list is hidden. onBackPressed shows the list again before the pop, so
 * the list's visibility always follows whether a version entry is on the back stack.
 */
package br.com.lanrarix.sbox.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.componentes.ListViewAdapterArquivos;
import br.com.lanrarix.sbox.fragment.FragmentArquivo;
import br.com.lanrarix.sbox.modelo.ArquivoWebService;
import br.com.lanrarix.sbox.modelo.bean.Arquivo;

import java.util.List;

/**
 * Extras: "nome_arquivo" (o Arquivo) e "buscar_versoes". Com false mostra o arquivo (FragmentArquivo
 * com o botão de versões); com true lista as versões dele, e tocar numa mostra aquela versão.
 */
public class ArquivoVersoesActivity extends ActionBarActivity {

	/**
	 * Kept as a field because the item listener and onBackPressed both change its visibility.
	 */
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arquivo_versoes);

		final Arquivo arquivo = (Arquivo) getIntent().getSerializableExtra("nome_arquivo");
		boolean buscarVersoes = getIntent().getBooleanExtra("buscar_versoes", false);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(buscarVersoes ? R.string.title_activity_arquivo_versoes : R.string.title_activity_arquivo);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listView = (ListView) findViewById(R.id.listViewArquivos);

		if (!buscarVersoes) {
			// After recreation the fragment manager restores the fragment itself, so adding it
			// again would stack a duplicate.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.container, FragmentArquivo.newInstance(arquivo, true)).commit();
			}
			// Leaves before the item listener and the fetch, so a plain file view never queries
			// for versions.
			return;
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Arquivo versao = (Arquivo) parent.getItemAtPosition(position);
				listView.setVisibility(View.GONE);
				// addToBackStack lets Back pop the version and return to the list rather than
				// close the activity.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, FragmentArquivo.newInstance(versao))
						.addToBackStack(null).commit();
			}
		});
		// After recreation with a version still open, the list has to start hidden, as it was when
		// the version was tapped.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			listView.setVisibility(View.GONE);
		}

		// Runs on every onCreate, including recreation, so the versions are queried again each
		// time.
		new AsyncTask<Void, Void, List<Arquivo>>() {
			private View progressBar = findViewById(R.id.progressBar);

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected List<Arquivo> doInBackground(Void... params) {
				return new ArquivoWebService().listarVersoesDeArquivos(arquivo.getNome(), arquivo.getId());
			}

			@Override
			protected void onPostExecute(List<Arquivo> versoes) {
				progressBar.setVisibility(View.GONE);
				// The adapter is set only here, so the list stays unbound until the query returns.
				listView.setAdapter(new ListViewAdapterArquivos(ArquivoVersoesActivity.this, versoes));
			}
		}.execute();
	}

	/**
	 * The count is read before super.onBackPressed, because super pops the entry; at zero entries
	 * Back just finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		// Voltando de uma versão aberta, a lista de versões reaparece.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			listView.setVisibility(View.VISIBLE);
		}
		super.onBackPressed();
	}
}
