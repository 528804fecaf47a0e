/*
 * Shows the signed-in consumer's profile. onCreate reads the authenticated user once from
 * Autenticacao, binds each layout view to a field, fills the views from that user and sends one
 * screen view to the global Analytics tracker. onStart and onStop report when the screen becomes
 * visible and hidden, so they stay paired. Both the toolbar's navigation icon and the home menu
 * item close the screen.
 */
package br.com.lanrarix.sbox.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanrarix.sbox.MinhaAplicacao;
import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.consumidor.UsuarioConsumidor;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class PerfilConsumidorActivity extends ActionBarActivity {
	/**
	 * Set in onCreate before any view is filled; every later read dereferences it without a null
	 * check, so the code expects a signed-in user when this screen opens.
	 */
	private UsuarioConsumidor usuarioAutenticado;
	private CircleImageView imageViewAvatar;
	private ImageView imageViewLogo;
	private TextView textViewNome;
	private TextView textViewCpf;
	private TextView textViewEmail;
	private TextView textViewTelefone;
	private TextView textViewEndereco;
	private TextView textViewBairro;
	private TextView textViewUf;
	private TextView textViewCidade;
	private TextView textViewCep;

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so Analytics can measure the span during which
		// the screen is visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfil_consumidor);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The navigation icon goes through onBackPressed, so it closes the screen the same way the
		// back key does.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		usuarioAutenticado = Autenticacao
				.getUsuarioConsumidorAutenticado(this);

		imageViewAvatar = (CircleImageView) findViewById(R.id.imageViewAvatar);
		imageViewLogo = (ImageView) findViewById(R.id.imageViewLogo);
		textViewNome = (TextView) findViewById(R.id.textViewNome);
		textViewCpf = (TextView) findViewById(R.id.textViewCpf);
		textViewEmail = (TextView) findViewById(R.id.textViewEmail);
		textViewTelefone = (TextView) findViewById(R.id.textViewTelefone);
		textViewEndereco = (TextView) findViewById(R.id.textViewEndereco);
		textViewBairro = (TextView) findViewById(R.id.textViewBairro);
		textViewUf = (TextView) findViewById(R.id.textViewUf);
		textViewCidade = (TextView) findViewById(R.id.textViewCidade);
		textViewCep = (TextView) findViewById(R.id.textViewCep);

		// With a non-empty image address, Picasso loads it into the round avatar and shows the
		// blank square drawable until it arrives, with no fade-in. Otherwise the avatar is removed
		// from the layout and the logo takes its place.
		if (usuarioAutenticado.getImagemPerfil() != null
				&& !"".equals(usuarioAutenticado.getImagemPerfil())) {
			Picasso.with(this).load(usuarioAutenticado.getImagemPerfil())
					.noFade()
					.placeholder(R.drawable.com_facebook_profile_picture_blank_square)
					.into(imageViewAvatar);
		} else {
			imageViewLogo.setVisibility(View.VISIBLE);
			imageViewAvatar.setVisibility(View.GONE);
		}
		textViewNome.setText(usuarioAutenticado.getNome());
		// One field holds either a personal or a company tax number. More than 11 characters is
		// formatted as CNPJ, so a 14-digit value goes through formatarCnpj while an 11-digit one
		// goes through formatarCpf. getCpf must not be null here.
		if (usuarioAutenticado.getCpf().length() > 11) {
			textViewCpf.setText(Utils.formatarCnpj(usuarioAutenticado.getCpf()));
		} else {
			textViewCpf.setText(Utils.formatarCpf(usuarioAutenticado.getCpf()));
		}
		textViewEmail.setText(usuarioAutenticado.getCpf());
		// Only the first e-mail is shown; the list must hold at least one entry or get(0) throws.
		textViewEmail.setText(usuarioAutenticado.getEmails().get(0));
		// The first phone is shown only if the list exists, is non-empty and its first entry is
		// not blank; otherwise the not-informed label appears. The address fields below follow the
		// same null-or-empty rule, each checked on its own.
		if (usuarioAutenticado.getTelefones() != null
				&& !usuarioAutenticado.getTelefones().isEmpty()
				&& !"".equals(usuarioAutenticado.getTelefones().get(0))) {
			textViewTelefone.setText(usuarioAutenticado.getTelefones().get(0));
		}else{
			textViewTelefone.setText(getString(R.string.label_perfil_nao_informado));
		}
		if(usuarioAutenticado.getEndereco() != null && !"".equals(usuarioAutenticado.getEndereco())){
			textViewEndereco.setText(usuarioAutenticado.getEndereco());
		}else{
			textViewEndereco.setText(getString(R.string.label_perfil_nao_informado));
		}
		if(usuarioAutenticado.getBairro() != null && !"".equals(usuarioAutenticado.getBairro())){
			textViewBairro.setText(usuarioAutenticado.getBairro());
		}else{
			textViewBairro.setText(getString(R.string.label_perfil_nao_informado));
		}
		if(usuarioAutenticado.getUf() != null && !"".equals(usuarioAutenticado.getUf())){
			textViewUf.setText(usuarioAutenticado.getUf());
		}else{
			textViewUf.setText(getString(R.string.label_perfil_nao_informado));
		}
		if(usuarioAutenticado.getCidade() != null && !"".equals(usuarioAutenticado.getCidade())){
			textViewCidade.setText(usuarioAutenticado.getCidade());
		}else{
			textViewCidade.setText(getString(R.string.label_perfil_nao_informado));
		}
		if(usuarioAutenticado.getCep() != null && !"".equals(usuarioAutenticado.getCep())){
			textViewCep.setText(usuarioAutenticado.getCep());
		}else{
			textViewCep.setText(getString(R.string.label_perfil_nao_informado));
		}

		// Obtem o tracker global
		Tracker t = ((MinhaAplicacao) getApplication())
				.getTracker(MinhaAplicacao.TrackerName.GLOBAL_TRACKER);
		// The Analytics logger is a shared instance, so this verbose level applies beyond this
		// screen.
		GoogleAnalytics.getInstance(this).getLogger()
				.setLogLevel(Logger.LogLevel.VERBOSE);
		// Register os detalhes na tela -activity para o Google Analytics.
		t.setScreenName(getString(R.string.title_activity_perfil) + " Consumidor");
		// Envie o evento
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
