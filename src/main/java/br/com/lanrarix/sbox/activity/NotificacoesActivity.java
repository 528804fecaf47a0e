/*
 * Loads every stored notification from NotificacaoDAO, shows them with an empty-state view and
 * marks the unread ones as read. Everything runs on the main thread during onCreate, and the
 * adapter gets the list exactly as it was loaded.
 */
package br.com.lanrarix.sbox.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.componentes.ListViewAdapterNotificacoes;
import br.com.lanrarix.sbox.modelo.bean.Notificacao;
import br.com.lanrarix.sbox.modelo.dao.NotificacaoDAO;

import java.util.List;

/**
 * Lista as notificações recebidas (mais recentes primeiro) e as marca como lidas.
 */
public class NotificacoesActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificacoes);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.title_activity_notificacoes);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		NotificacaoDAO notificacaoDAO = new NotificacaoDAO(this);
		// The DAO is read on the main thread, so the time this takes grows with the number of
		// stored notifications.
		List<Notificacao> notificacoes = notificacaoDAO.buscarTudo();

		ListView listView = (ListView) findViewById(R.id.listViewNotificacoes);
		// With an empty list the ListView hides itself and shows textViewNenhum instead.
		listView.setEmptyView(findViewById(R.id.textViewNenhum));
		listView.setAdapter(new ListViewAdapterNotificacoes(this, notificacoes));

		// Marking happens after the adapter was built from the same list, and each unread entry
		// costs one DAO call by id.
		for (Notificacao notificacao : notificacoes) {
			if (!notificacao.isLida()) {
				notificacaoDAO.marcarComoLida(notificacao.getId());
			}
		}
	}
}
