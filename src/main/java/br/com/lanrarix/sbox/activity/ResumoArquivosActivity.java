/*
 * Hosts FragmentGraficoBarra under a toolbar whose navigation icon acts as Back.
 */
package br.com.lanrarix.sbox.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.fragment.FragmentGraficoBarra;

/**
 * Estatísticas dos arquivos do cliente selecionado (FragmentGraficoBarra).
 */
public class ResumoArquivosActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resumo_arquivos);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.title_activity_resumo_arquivos);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Added only on first creation; after recreation the restored instance is still found by
		// FragmentGraficoBarra.TAG.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new FragmentGraficoBarra(), FragmentGraficoBarra.TAG).commit();
		}
	}
}
