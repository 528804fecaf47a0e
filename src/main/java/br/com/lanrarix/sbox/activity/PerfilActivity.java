/*
 * Shows the signed-in user's identity plus two organisation blocks: the user's accounting firm and
 * the selected client company. The two blocks swap places on screen depending on the user's entity
 * type. onCreate reads the selected client, the first employee record and the first accounting
 * record from Autenticacao, then binds every TextView and fills the user block. It then fills the
 * two blocks in the order the entity type picks and sends an analytics screen view. Every tax id
 * goes through the same test: a string longer than 11 characters is formatted with formatarCnpj,
 * otherwise with formatarCpf.
 */
package br.com.lanrarix.sbox.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.lanrarix.sbox.MinhaAplicacao;
import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.Cliente;
import br.com.lanrarix.sbox.modelo.bean.Contabilidade;
import br.com.lanrarix.sbox.modelo.bean.Usuario;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class PerfilActivity extends ActionBarActivity {
	/**
	 * First entry of the authenticated user's employee list; its entity type decides which
	 * organisation goes in the first block.
	 */
	private Usuario usuarioAutenticado;
	private Contabilidade contabilidade;
	private Cliente clienteSelecionado;
	/**
	 * The Cont* views form the first block and the Cliente* views the second. Despite the names,
	 * either block may show the firm or the client depending on the entity type.
	 */
	private TextView textViewNome, textViewEmail, textViewCpf,
		textViewCnpjCpfEmpresa, textViewContabilidade, textViewContRazao, textViewContCnpjCpf,
		textViewContUf, textViewContCidade, textViewCliente, textViewClienteRazao, textViewClienteCnpjCpf,
		textViewClienteUf, textViewClienteCidade;
	private View layoutCliente;
	/**
	 * Headings above the two blocks, rewritten in onCreate to match which organisation each block
	 * holds.
	 */
	private TextView textViewLabel1Layout, textViewLabel2Layout;
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfil);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		clienteSelecionado = Autenticacao.getClienteSelecionado(this);
		// Requires the authenticated user to have at least one employee and one accounting record;
		// an empty list makes get(0) throw IndexOutOfBoundsException.
		usuarioAutenticado = Autenticacao.getUsuarioAutenticado(this).getFuncionario().get(0);
		contabilidade = Autenticacao.getUsuarioAutenticado(this).getContabilidade().get(0);
		
		textViewNome = (TextView) findViewById(R.id.textViewNome);
		textViewEmail = (TextView) findViewById(R.id.textViewEmail);
		textViewCpf = (TextView) findViewById(R.id.textViewCpf);
		textViewCnpjCpfEmpresa = (TextView) findViewById(R.id.textViewCnpjCpfEmpresa);

		textViewContabilidade = (TextView) findViewById(R.id.textViewContabilidade);
		textViewContRazao = (TextView) findViewById(R.id.textViewContRazao);
		textViewContCnpjCpf = (TextView) findViewById(R.id.textViewContCnpjCpf);
		textViewContUf = (TextView) findViewById(R.id.textViewContUf);
		textViewContCidade = (TextView) findViewById(R.id.textViewContCidade);

		textViewCliente = (TextView) findViewById(R.id.textViewCliente);
		textViewClienteRazao = (TextView) findViewById(R.id.textViewClienteRazao);
		textViewClienteCnpjCpf = (TextView) findViewById(R.id.textViewClienteCnpjCpf);
		textViewClienteUf = (TextView) findViewById(R.id.textViewClienteUf);
		textViewClienteCidade = (TextView) findViewById(R.id.textViewClienteCidade);
		
		layoutCliente = findViewById(R.id.layoutCliente);
		textViewLabel1Layout = (TextView) findViewById(R.id.textViewLabel1Layout);
		textViewLabel2Layout = (TextView) findViewById(R.id.textViewLabel2Layout);

		textViewNome.setText(usuarioAutenticado.getNome());
		textViewEmail.setText(usuarioAutenticado.getEmail());
		
		// Example: an 11-character id such as "12345678901" goes to formatarCpf, while a
		// 14-character one goes to formatarCnpj. A null id throws NullPointerException here.
		if(usuarioAutenticado.getCpf().length() > 11)
			textViewCpf.setText(Utils.formatarCnpj(usuarioAutenticado.getCpf()));
		else
			textViewCpf.setText(Utils.formatarCpf(usuarioAutenticado.getCpf()));
		
		if(usuarioAutenticado.getCnpjCpfEmpresa().length() > 11)
			textViewCnpjCpfEmpresa.setText(Utils.formatarCnpj(usuarioAutenticado.getCnpjCpfEmpresa()));
		else
			textViewCnpjCpfEmpresa.setText(Utils.formatarCpf(usuarioAutenticado.getCnpjCpfEmpresa()));

		// entity type 3: the user belongs to the accounting firm
		if (usuarioAutenticado.getTipo_entidade() == 3) {
			// The firm fills the first block and the selected client fills the second.
			textViewLabel1Layout.setText("Minha Contabilidade");
			textViewLabel2Layout.setText("Empresa Selecionada");
			
			textViewContabilidade.setText(contabilidade.getNome());
			// The firm's razão is never set, so its row is hidden rather than left blank.
			findViewById(R.id.layout1Razao).setVisibility(View.GONE);
			
			if(contabilidade.getCnpj().length() > 11)
				textViewContCnpjCpf.setText(Utils.formatarCnpj(contabilidade.getCnpj()));
			else
				textViewContCnpjCpf.setText(Utils.formatarCpf(contabilidade.getCnpj()));
			
			textViewContUf.setText(contabilidade.getUf());
			textViewContCidade.setText(contabilidade.getCidade());
			
			// Only the client side has a razão, so it fills the second block's razão row here.
			textViewCliente.setText(clienteSelecionado.getNome());
			textViewClienteRazao.setText(clienteSelecionado.getRazao());
			if(clienteSelecionado.getCnpj().length() > 11)
				textViewClienteCnpjCpf.setText(Utils.formatarCnpj(clienteSelecionado.getCnpj()));
			else
				textViewClienteCnpjCpf.setText(Utils.formatarCpf(clienteSelecionado.getCnpj()));
			textViewClienteUf.setText(clienteSelecionado.getUf());
			textViewClienteCidade.setText(clienteSelecionado.getCidade());
		} else {
			// Mirror of the branch above: the selected client takes the first block, including its
			// razão, and the firm takes the second.
			textViewLabel1Layout.setText("Minha Empresa");
			textViewLabel2Layout.setText("Minha Contabilidade");
			
			textViewContabilidade.setText(clienteSelecionado.getNome());
			textViewContRazao.setText(clienteSelecionado.getRazao());
			if(clienteSelecionado.getCnpj().length() > 11)
				textViewContCnpjCpf.setText(Utils.formatarCnpj(clienteSelecionado.getCnpj()));
			else
				textViewContCnpjCpf.setText(Utils.formatarCpf(clienteSelecionado.getCnpj()));
			textViewContUf.setText(clienteSelecionado.getUf());
			textViewContCidade.setText(clienteSelecionado.getCidade());
			
			textViewCliente.setText(contabilidade.getNome());
			// Hidden for the same reason as layout1Razao in the other branch: the firm supplies no
			// razão.
			findViewById(R.id.layout2Razao).setVisibility(View.GONE);
			if(contabilidade.getCnpj().length() > 11)
				textViewClienteCnpjCpf.setText(Utils.formatarCnpj(contabilidade.getCnpj()));
			else
				textViewClienteCnpjCpf.setText(Utils.formatarCpf(contabilidade.getCnpj()));
			textViewClienteUf.setText(contabilidade.getUf());
			textViewClienteCidade.setText(contabilidade.getCidade());
		}
		// Get tracker.
		Tracker t = ((MinhaAplicacao) getApplication()).getTracker(MinhaAplicacao.TrackerName.GLOBAL_TRACKER);
		// Applies to the shared GoogleAnalytics logger for the whole process.
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		t.setScreenName(getString(R.string.title_activity_perfil));
		// Sends the screen view only after every view is filled, so an exception above prevents
		// the hit.
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home case falls through to the break, and every item still reaches
		// super.onOptionsItemSelected, whose result is returned. finish ends the screen without
		// the back-key handling the toolbar listener uses.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
