/*
 * Runs the main screen: a toolbar and a DrawerLayout with two drawers, linearDrawer holding the
 * navigation menu and linearDrawerEmpresas holding a filterable client list. onCreate fills the
 * drawer header from employee authentication data when present, or from the consumer login
 * otherwise. Only employees with entity type 3 get a usable client drawer. Menu clicks set
 * lastPosition and call setFragmentList, which swaps the fragment in content_frame or opens an
 * activity, link or dialog. lastPosition also drives the subtitle, the checked item and the
 * options menu, and it survives recreation through the saved state. Picking a client stores its
 * code and reloads the current fragment.
 */
package br.com.lanrarix.sbox.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.componentes.DialogContato;
import br.com.lanrarix.sbox.componentes.DialogSobre;
import br.com.lanrarix.sbox.componentes.GCMRegistrar;
import br.com.lanrarix.sbox.componentes.ListViewAdapterClientes;
import br.com.lanrarix.sbox.componentes.NavigationAdapter;
import br.com.lanrarix.sbox.fragment.FragmentArquivos;
import br.com.lanrarix.sbox.fragment.FragmentArquivosConsumidor;
import br.com.lanrarix.sbox.fragment.FragmentSolicitacaoArquivos;
import br.com.lanrarix.sbox.modelo.bean.Cliente;
import br.com.lanrarix.sbox.modelo.bean.RespostaWebservice;
import br.com.lanrarix.sbox.modelo.bean.consumidor.UsuarioConsumidor;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Constantes;
import br.com.lanrarix.sbox.util.Utils;

import com.google.android.gms.analytics.GoogleAnalytics;

public class NavigationMain extends ActionBarActivity {

    private Toolbar toolbar;
    private ListView listDrawer, listDrawerEmpresas, listDrawerOthers;
    private LinearLayout userDrawer, linearDrawer, linearDrawerEmpresas;
    private DrawerLayout layoutDrawer;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationAdapter navigationAdapter;
    private ListViewAdapterClientes listViewAdapterClientes;
    /**
     * lastPosition is the index of the drawer item whose fragment is shown. It starts at 0, so a
     * fresh launch shows the first fragment.
     */
    private int lastPosition = 0, counterItemDownloads;
    /**
     * Employee login data. When it is non-null, setFragmentList uses the employee menu and
     * userOnClick opens the employee profile.
     */
    RespostaWebservice dadosAutenticacao;
    /**
     * Set only in the consumer branch of onCreate. onSaveInstanceState treats null here as an
     * employee session.
     */
    UsuarioConsumidor usuarioConsumidor;
	
	@Override
	protected void onStart() {
		// Pairs with reportActivityStop in onStop, so each visible period of the activity is
		// reported as one analytics session.
		super.onStart();
		
		// Get an instance of the GoogleAnalytics catalog
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);

        // Start the session
        googleAnalytics.reportActivityStart(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_main);

        // access the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // set the Action Bar, which is now our Toolbar
        setSupportActionBar(toolbar);
        
        // configure the Recent Apps icon, back icon, and home icon by
        // enabling the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        
		listDrawer = (ListView) findViewById(R.id.listDrawer);
		linearDrawer = (LinearLayout) findViewById(R.id.linearDrawer);
		layoutDrawer = (DrawerLayout) findViewById(R.id.layoutDrawer);

        userDrawer = (LinearLayout) findViewById(R.id.userDrawer);
        userDrawer.setOnClickListener(userOnClick);
		
		// Titles and icons come from NavigationList, which picks the consumer set when a consumer
		// is authenticated.
		navigationAdapter = NavigationList.getNavigationAdapter(this);
		listDrawer.setAdapter(navigationAdapter);
		listDrawer.setOnItemClickListener(new DrawerItemClickListener());
		
		// Passing the toolbar puts the drawer icon on it. Registering the toggle as drawer
		// listener makes its open and close callbacks below refresh the options menu.
		drawerToggle = new ActionBarDrawerToggleCompat(this, layoutDrawer, toolbar, R.string.drawer_open, R.string.drawer_close);
		layoutDrawer.setDrawerListener(drawerToggle);
		
		linearDrawerEmpresas = (LinearLayout) findViewById(R.id.linearDrawerEmpresas);
		
		TextView nome = (TextView) findViewById(R.id.txt_user_name_drawer);
		TextView email = (TextView) findViewById(R.id.txt_user_lastname_drawer);
		
		dadosAutenticacao = Autenticacao.getUsuarioAutenticado(this);
		
		if(dadosAutenticacao != null){
			
			// Keeps only the text before the first space of the first employee's name. A name with
			// no space is shown whole.
			nome.setText("Bem-vindo(a), " + (dadosAutenticacao.getFuncionario().get(0).getNome().split(" ")[0]));
			email.setText(dadosAutenticacao.getFuncionario().get(0).getEmail());
			
			// Entity type 3 is the only case that gets the client list. Every other employee type
			// has that drawer locked closed, so it can't be swiped open.
			if(dadosAutenticacao.getFuncionario().get(0).getTipo_entidade() == 3){
				linearDrawerEmpresas.setOnClickListener(null);
				
				listDrawerEmpresas = (ListView) findViewById(R.id.listDrawerEmpresas);
				listDrawerEmpresas.setOnItemClickListener(onItemClickListener);
				
				// The adapter receives the full client list and the stored selected client, so the
				// current choice can be marked.
				listViewAdapterClientes = new ListViewAdapterClientes(this, dadosAutenticacao.getCliente(), Autenticacao.getClienteSelecionado(this));
				listDrawerEmpresas.setAdapter(listViewAdapterClientes);
				
			} else {
				layoutDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, linearDrawerEmpresas);
			}
			
			// The watcher is attached for every employee, but it filters only when the client
			// adapter exists, which happens only for entity type 3.
			EditText searchView = (EditText) findViewById(R.id.searchView);
			searchView.addTextChangedListener(new TextWatcherEmpresas());
			
		} else {
			
			// Consumers never get the client drawer. Their header shows the formatted CPF where
			// employees see an email.
			layoutDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,linearDrawerEmpresas);
			
			usuarioConsumidor = Autenticacao.getUsuarioConsumidorAutenticado(this);
			
			nome.setText("Bem-vindo(a), " + (usuarioConsumidor.getNome().split(" ")[0]));
			email.setText(Utils.formatarCpf(usuarioConsumidor.getCpf()));
			
		}
		
		if (savedInstanceState != null) {
			// getInt returns 0 when the key is absent. A consumer's only fragment is at
			// position 0.
			setLastPosition(savedInstanceState.getInt(Constantes.LAST_POSITION));
			// No fragment transaction runs on restore. Only the check mark and subtitle are
			// rebuilt from the saved position.
			navigationAdapter.resetarCheck();
			setTitleFragments(lastPosition);
			navigationAdapter.setChecked(lastPosition, true);
		} else {
			// On first launch lastPosition is 0, so this shows the first fragment, checks it and
			// sets its subtitle.
			setLastPosition(lastPosition);
			setFragmentList(lastPosition);
		}
        
        // Limpa as notificações de download.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification that was posted with R.string.app_name as its id.
		notificationManager.cancel(R.string.app_name);
		
		// Registra o app para ter acesso ao Google Cloud Messager (GCM).
	    if(Autenticacao.getUsuarioAutenticado(this) != null){
	    	GCMRegistrar gcmRegistrar = new GCMRegistrar();
	    	gcmRegistrar.registrarGCM(this);
		}
    }
    
    @Override
	protected void onStop() {
		super.onStop();
		
		// Get an instance of the GoogleAnalytics catalog
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);

        // Stop the session
        googleAnalytics.reportActivityStop(this);
	}

    /**
     * Salva a última posição para caso a Activity seja recriada.
     * Exemplo: mudança de orientação, minimizar, smartphones com pouca memória, etc
     */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only fragment positions are saved: 0 and 1 for employees, 0 for consumers. Positions
		// that open an activity or dialog are never persisted.
		if(usuarioConsumidor == null){
			if (lastPosition < 2) { 
				outState.putInt(Constantes.LAST_POSITION, lastPosition);
			}
		} else {
			if (lastPosition < 1) { 
				outState.putInt(Constantes.LAST_POSITION, lastPosition);
			} 
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnOption;
        
        switch (item.getItemId()) {
			case android.R.id.home:
				// The home button toggles the navigation drawer. Before opening it, the client
				// drawer is closed, so this button never leaves both open.
				if (layoutDrawer.isDrawerOpen(linearDrawer)) {
					layoutDrawer.closeDrawer(linearDrawer);
				} else {
					if (layoutDrawer.isDrawerOpen(linearDrawerEmpresas)) {
						layoutDrawer.closeDrawer(linearDrawerEmpresas);
					}
					
					layoutDrawer.openDrawer(linearDrawer);
				}
				returnOption = true;
				break;
			default:
				returnOption = super.onOptionsItemSelected(item);
				break;
        }
        
        return returnOption;
    }
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs again after each supportInvalidateOptionsMenu from the drawer callbacks, so menu
		// visibility follows the drawer state.
		hideMenus(menu, lastPosition);
		return super.onPrepareOptionsMenu(menu);
	}
    
	/**
	 * Sincroniza o estado do ActionBarDrawerToggle com o estado do View DrawerLayout após restore.
	 */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sincroniza o estado do ActionBarDrawerToggle com o estado do View DrawerLayout após restore.
        drawerToggle.syncState();
    }
    
    public void setSubtitleActionBar(CharSequence informacao) {
    	getSupportActionBar().setSubtitle(informacao);
	}
    
    /**
     * Only stores the value. The subtitle and check mark change only when setFragmentList or
     * setTitleFragments runs afterwards.
     */
    public void setLastPosition(int posicao) {
		this.lastPosition = posicao;
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle's icon matches the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}
    
    // Escolhe o fragment a ser exibido, com base na opção escolhida na lista de Option do Drawer.
	private void setFragmentList(int posicao) {
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		// The branch depends on employee data, not on the consumer field: a null dadosAutenticacao
		// means the consumer menu and its positions.
		if(dadosAutenticacao != null){
		
			// Cases 0 and 1 swap the fragment and then update the check and subtitle. Cases 2, 4,
			// 5 and 6 open an activity, link or dialog and return, leaving the check, subtitle and
			// lastPosition as they were.
			switch (posicao) {
		        case 0:
		        	fragmentManager.beginTransaction().replace(R.id.content_frame, new FragmentArquivos(), "fragment_arquivos").commit();
		            break;
		        case 1:
		        	fragmentManager.beginTransaction().replace(R.id.content_frame, new FragmentSolicitacaoArquivos(), "fragment_solicitacao_arquivos").commit();
		            break;
		        case 2:
		        	Intent intent = new Intent(this, ConfiguracoesActivity.class);
					startActivity(intent);
					return;
		        case 4:
		        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constantes.URL_AJUDA)));
					return;
		        case 5:
		        	DialogSobre sobre = new DialogSobre();
		        	sobre.show(getSupportFragmentManager(), "sobre_dialog");
		        	return;
		        case 6:
		        	DialogContato contato = new DialogContato();
		        	contato.show(getSupportFragmentManager(), "contato_dialog");
		        	return;
		    }
	        // Employee position 3, and any position without a case, also reach this block and move
	        // the check mark without changing the fragment.
	        navigationAdapter.resetarCheck();
			// The subtitle is taken from lastPosition while the check mark uses posicao.
			setTitleFragments(lastPosition);
			navigationAdapter.setChecked(posicao, true);
		
		} else {
			// Consumer positions: 0 shows the fragment, 1 opens settings, 3 opens the about dialog
			// and 4 opens the contact dialog. Other values change nothing in this switch.
			switch (posicao) {
		        case 0:
		        	fragmentManager.beginTransaction().replace(R.id.content_frame, new FragmentArquivosConsumidor(), "fragment_arquivos_xml").commit();
		            break;
		        case 1:
					Intent intent = new Intent(this, ConfiguracoesActivity.class);
					startActivity(intent);
		            break;
		        case 3:
		        	DialogSobre sobre = new DialogSobre();
		        	sobre.show(getSupportFragmentManager(), "sobre_dialog");
		        	break;
		        case 4:
		        	DialogContato contato = new DialogContato();
		        	contato.show(getSupportFragmentManager(), "contato_dialog");
		            break;
		    }
			// Only position 0 is a fragment for consumers, so only it moves the check and
			// subtitle. For example, position 3 opens the dialog and leaves the checked item as it
			// was.
			if (posicao < 1) {
				navigationAdapter.resetarCheck();
				setTitleFragments(lastPosition);
				navigationAdapter.setChecked(posicao, true);
			}
		}
	}
	
	// Método para definir quais menus devem ser exibidos, baseado na opção selecionada.
    private void hideMenus(Menu menu, int posicao) {
		
		// True if either drawer is open. At position 0 the notifications action hides while a
		// drawer is open. At other positions its visibility is left untouched.
		boolean isDrawerOpen = layoutDrawer.isDrawerOpen(linearDrawer) || (layoutDrawer.isDrawerOpen(linearDrawerEmpresas));
		
		switch (posicao) {
		case 0:
			MenuItem actionNotifications = menu.findItem(R.id.action_notifications);
			// findItem returns null when the menu has no such item, so the action is changed only
			// if it exists.
			if(actionNotifications != null) {
				actionNotifications.setVisible(!isDrawerOpen);
			}
			break;
		default:
			break;
		}
	}

	private void setTitleFragments(int position) {
    	// The subtitle text is looked up by drawer position through Utils.getTitleItem.
    	CharSequence textSubtitleBar = Utils.getTitleItem(NavigationMain.this, position);
        setSubtitleActionBar(textSubtitleBar);
	}
	
	/**
	 * Download counter kept on the activity, so other code holding this activity can read and
	 * update it.
	 */
	public int getCounterItemDownloads() {
		return counterItemDownloads;
	}

	public void setCounterItemDownloads(int counterItemDownloads) {
		this.counterItemDownloads = counterItemDownloads;
	}
    
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
			// lastPosition must be set before setFragmentList, which reads it for the subtitle.
			// Positions from 2 on open an activity, link or dialog in both menus, so they leave it
			// on the fragment shown.
			if (posicao < 2) {
				setLastPosition(posicao);
			}
			setFragmentList(posicao);
			
			// Only the navigation drawer is closed; the client drawer is a separate view and keeps
			// its state.
			layoutDrawer.closeDrawer(linearDrawer);
		}
	}
    
    /**
     * Toggle that rebuilds the options menu whenever a drawer opens or closes, so hideMenus
     * re-evaluates the notifications action.
     */
    private class ActionBarDrawerToggleCompat extends ActionBarDrawerToggle {

		private ActionBarDrawerToggleCompat(Activity activity,
				DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes,
				int closeDrawerContentDescRes) {
			super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		}

		@Override
		public void onDrawerClosed(View view) {
			NavigationMain.this.supportInvalidateOptionsMenu();
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			// Redraws the menu list on open, so checks changed while it was closed are shown.
			navigationAdapter.notifyDataSetChanged();
			NavigationMain.this.supportInvalidateOptionsMenu();
		}
	}
    
    /**
     * Filters the client list on every text change with the whole current text, not just the typed
     * characters.
     */
    class TextWatcherEmpresas implements TextWatcher {
        
    	@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The adapter is null for employees without the client drawer and for consumers, so
			// typing then does nothing.
			if(listViewAdapterClientes != null){
				listViewAdapterClientes.filter(s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {}

    };
    
    /**
     * Opens the employee or consumer profile screen, matching the login that filled the header,
     * then closes the navigation drawer.
     */
    private View.OnClickListener userOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (dadosAutenticacao != null) {
				startActivity(new Intent(getBaseContext(), PerfilActivity.class));
			} else {
				
				startActivity(new Intent(getBaseContext(), PerfilConsumidorActivity.class));
				
			}

			layoutDrawer.closeDrawer(linearDrawer);
		}
	};
	
	/**
	 * Handles a tap in the client list. It stores the tapped client's code as the selected client
	 * before any reload, so the reloaded fragment runs after the new choice is saved.
	 */
	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, final View view, final int position, final long id) {
			
			Cliente clienteSelecionado = (Cliente) adapterView.getItemAtPosition(position);
            int codigo = clienteSelecionado.getCodigo();
            Autenticacao.setClienteSelecionado(getBaseContext(), codigo);
            
			// Esconde o teclado.
			new AsyncTask<Void, Void, Void>() {
	            @Override
	            protected Void doInBackground(Void... params) {
            	
	            	// Hides the soft keyboard using the drawer layout's window token.
	            	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            	inputManager.hideSoftInputFromWindow(layoutDrawer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            	
	            	return null;
	            }

	            @Override
	            protected void onPostExecute(Void result) {
            	
	            	// onPostExecute runs on the main thread after doInBackground returns, so
	            	// closing the drawer and reloading the fragment happen after the keyboard
	            	// call.
	            	layoutDrawer.closeDrawer(linearDrawerEmpresas);
				
	            	// lastPosition holds the fragment shown, never a position that opens an
	            	// activity, link or dialog, so the reload shows that fragment for the new client.
	            	if (lastPosition != 2) {
	            		setLastPosition(lastPosition);
	            		setFragmentList(lastPosition);
	            	}
                
	            	// Called after the new code is stored, so the list can reflect the client just
	            	// picked.
	            	listViewAdapterClientes.updateClienteSelecionado();

	            	super.onPostExecute(result);
	            }
			}.execute();
		}
	};
	
}
