/*
 * Shows the selected client's file types as tabs in a ViewPager, with an unread-notification
 * counter and a statistics entry in the options menu. When the network is up, onCreateView wires
 * pull-to-refresh to buscarTiposDeArquivos and starts the first load. That load fetches the file
 * summaries and then the file types for the client's code in the background, then builds a
 * MyPagerAdapter with one tab per type. MyPagerAdapter.getItem searches the resumoArquivos field
 * that the task filled, so the summaries are in place before the pager gets its adapter. A
 * receiver registered while the fragment is resumed redraws the menu on new notifications.
 */
package br.com.lanrarix.sbox.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lanrarix.sbox.MinhaAplicacao;
import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.activity.NotificacoesActivity;
import br.com.lanrarix.sbox.activity.ResumoArquivosActivity;
import br.com.lanrarix.sbox.componentes.SuperAwesomeCardFragment;
import br.com.lanrarix.sbox.modelo.ArquivoWebService;
import br.com.lanrarix.sbox.modelo.bean.ArquivoTipo;
import br.com.lanrarix.sbox.modelo.bean.Cliente;
import br.com.lanrarix.sbox.modelo.bean.ResumoArquivos;
import br.com.lanrarix.sbox.modelo.dao.NotificacaoDAO;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Constantes;
import br.com.lanrarix.sbox.util.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.baoyz.widget.PullRefreshLayout;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class FragmentArquivos extends Fragment {
	
	private NotificacaoDAO notificacaoDAO;
	/**
	 * buscarTiposDeArquivos and the receiver look up this fragment by TAG, so it must be added to
	 * the activity under this tag.
	 */
	public static final String TAG = "fragment_arquivos";
	private MyPagerAdapter adapter;
	private PullRefreshLayout pullRefreshLayout;
	private Menu menu;
	public final static String ARQUIVOS_ACTIVITY_VISIVEL = "br.com.lanrarix.sifiscal.ACITIVTY_RODANDO";
	public static final String BROADCAST_ACTIVITY_ARQUIVOS = "br.com.lanrarix.sifiscal.BROADCAST_ACTIVITY_ARQUIVOS";
	/**
	 * onResume's receiver listens for this action.
	 */
	public static final String BROADCAST_NOTIFICACAO = "br.com.lanrarix.sifiscal.BROADCAST_NOTIFICACAO";
	private Cliente clienteSelecionado;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private List<ResumoArquivos> resumoArquivos;
	private AsyncTask<Void, Void, List<ArquivoTipo>> asyncBuscaTiposArquivos; 
	/**
	 * Set true in onResume and false in onPause. Because it is static, one value is shared by
	 * every instance.
	 */
	public static boolean isVisible;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Once per fragment creation a screen view is sent to the global tracker, and the
		// Analytics logger is set to VERBOSE for the whole app.
		Tracker t = ((MinhaAplicacao) getActivity().getApplication()).getTracker(MinhaAplicacao.TrackerName.GLOBAL_TRACKER);
		GoogleAnalytics.getInstance(getActivity()).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		t.setScreenName(getString(R.string.title_activity_arquivos));
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View rootView = inflater.inflate(R.layout.fragment_arquivos, container, false);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The selected client is read once here, and every later refresh loads files for this same
		// client.
		clienteSelecionado = Autenticacao.getClienteSelecionado(getActivity());
		
		// When offline only an alert is shown: pullRefreshLayout stays null and no load starts,
		// though the DAO below is still created.
		if(Utils.isConectedNetwork(getActivity())) {
			pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
	        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
	            @Override
	            public void onRefresh() {
	            	buscarTiposDeArquivos(pullRefreshLayout, rootView);
	            }
	        });
			buscarTiposDeArquivos(pullRefreshLayout, rootView);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.label_validation_network));
			builder.setNeutralButton("Ok", null);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		
		// The DAO exists before onCreateOptionsMenu can run, because setHasOptionsMenu is only
		// called in onActivityCreated, after this method.
		notificacaoDAO = new NotificacaoDAO(getActivity());
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered only while the fragment is resumed, and onPause unregisters
		// the same instance, so the two calls stay paired.
		getActivity().registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_NOTIFICACAO));
		isVisible = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(broadcastReceiver);
		isVisible = false;
	}
	
	@Override
	public void onDestroy() {
		// Only the last load started is held, so only that one is cancelled.
		if(asyncBuscaTiposArquivos != null) {
			asyncBuscaTiposArquivos.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// atualizaContadorNotificacao and setRefreshActionButtonState both read this field, so
		// they need the menu to have been created first.
		this.menu = menu;
		inflater.inflate(R.menu.tipos_arquivos, menu);
		
		final MenuItem action_notifications = menu.findItem(R.id.action_notifications);
		// A custom action view does not send clicks to onOptionsItemSelected, so the listener is
		// set on the view itself.
		action_notifications.getActionView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startNotificacoes(v);
			}
		});
		
		atualizaContadorNotificacao();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, not just the statistics one.
        switch (item.getItemId()) {
        	case R.id.action_estatisticas:
	            Intent intent = new Intent(getActivity(), ResumoArquivosActivity.class);
				startActivity(intent);
	            break;
        }
        return true;
    }
	
	public void startNotificacoes(View v) {
		// onActivityResult checks request code 1 and refreshes the counter when the notifications
		// screen closes, whatever its result code.
		startActivityForResult(new Intent(getActivity(), NotificacoesActivity.class), 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1) {
			atualizaContadorNotificacao();
		}
	}
	
	public void atualizaContadorNotificacao() {
		MenuItem action_notifications = menu.findItem(R.id.action_notifications);
		TextView contador = (TextView) action_notifications.getActionView().findViewById(R.id.actionbar_notifcation_textview);
		// The count is shown red when there are unread notifications and white at zero; for
		// example 3 unread shows "3" in red.
		int qtdNaoLida = notificacaoDAO.quantidadeNaoLida();
		if(qtdNaoLida > 0) {
			contador.setTextColor(getResources().getColor(R.color.vermelho));
		}else{
			contador.setTextColor(getResources().getColor(R.color.branco));
		}
		contador.setText(""+qtdNaoLida);
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra counts as a new notification, since the default is
			// true.
			boolean atualizar = intent.getBooleanExtra(Constantes.PARAM_NOVA_NOTIFICACAO, true);
			if(atualizar) {
				FragmentArquivos fragmentArquivos = (FragmentArquivos) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentArquivos.TAG);
				if(!fragmentArquivos.isHidden()) {
				    // Invalidating the menu makes the activity call onCreateOptionsMenu again,
				    // which inflates it anew and recounts unread notifications.
				    getActivity().supportInvalidateOptionsMenu();
				}
			}
		}
	};
	
	/**
	 * Pull-to-refresh variant: the spinner of pullRefreshLayout shows progress. Nothing runs if
	 * the fragment found by TAG is detached.
	 */
	public void buscarTiposDeArquivos(final PullRefreshLayout pullRefreshLayout, final View container) {
		final int idEmpresa = clienteSelecionado.getCodigo();
		if(!getActivity().getSupportFragmentManager().findFragmentByTag(FragmentArquivos.TAG).isDetached()) {
			asyncBuscaTiposArquivos = new AsyncTask<Void, Void, List<ArquivoTipo>>() {
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pullRefreshLayout.setRefreshing(true);
				}
		
				@Override
				protected List<ArquivoTipo> doInBackground(Void... params) {
					ArquivoWebService service = new ArquivoWebService();
					// The summaries are stored before the types are returned, and onPostExecute
					// runs only after that, so getItem can see them.
					resumoArquivos = service.listarResumoDeArquivos(idEmpresa);
					return service.listarTiposDeArquivos(idEmpresa);
				}
				
				@Override
				protected void onPostExecute(List<ArquivoTipo> values) {
					// Each load gives the pager a new adapter on the child fragment manager, which
					// replaces the previous tabs.
					adapter = new MyPagerAdapter(getChildFragmentManager(), idEmpresa);
					adapter.setTitles(values);
					pager = (ViewPager) container.findViewById(R.id.pager);
					pager.setAdapter(adapter);
					pager.setVisibility(View.VISIBLE);
			        // A 4 dp page margin is converted to pixels; for example at density 2.0 it
			        // becomes 8 px.
			        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
			        pager.setPageMargin(pageMargin);
					tabs = (PagerSlidingTabStrip) container.findViewById(R.id.tabs);
					tabs.setViewPager(pager);
					final int color = getResources().getColor(R.color.azul_escuro);
					tabs.setIndicatorColor(color);
					
					pullRefreshLayout.setRefreshing(false);
					
					super.onPostExecute(values);
				}
			};
			asyncBuscaTiposArquivos.execute();
		}
	}
	
	/**
	 * Action-bar variant of the load above: it makes the same two requests and builds the pager
	 * the same way, but shows progress by swapping the refresh item's view.
	 */
	public void buscarTiposDeArquivos(final int idEmpresa, final View container) {
		if(!getActivity().getSupportFragmentManager().findFragmentByTag(FragmentArquivos.TAG).isDetached()) {
			asyncBuscaTiposArquivos = new AsyncTask<Void, Void, List<ArquivoTipo>>() {
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					setRefreshActionButtonState(true);
				}
		
				@Override
				protected List<ArquivoTipo> doInBackground(Void... params) {
					ArquivoWebService service = new ArquivoWebService();
					resumoArquivos = service.listarResumoDeArquivos(idEmpresa);
					return service.listarTiposDeArquivos(idEmpresa);
				}
				
				@Override
				protected void onPostExecute(List<ArquivoTipo> values) {
					adapter = new MyPagerAdapter(getChildFragmentManager(), idEmpresa);
					adapter.setTitles(values);
					pager = (ViewPager) container.findViewById(R.id.pager);
					pager.setAdapter(adapter);
					pager.setVisibility(View.VISIBLE);
			        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
			        pager.setPageMargin(pageMargin);
					tabs = (PagerSlidingTabStrip) container.findViewById(R.id.tabs);
					tabs.setViewPager(pager);
					final int color = getResources().getColor(R.color.azul_escuro);
					tabs.setIndicatorColor(color);
					
					setRefreshActionButtonState(false);
					
					super.onPostExecute(values);
				}
			};
			asyncBuscaTiposArquivos.execute();
		}
	}
	
	/**
	 * Does nothing if the menu or the refresh item is absent. Each call to setActionView inflates
	 * a new view, so the click listener is attached again every time the button comes back.
	 */
	public void setRefreshActionButtonState(final boolean refreshing) {
        if(menu != null) {
            final MenuItem refreshItem = menu.findItem(R.id.action_atualizar);
            if(refreshItem != null) {
                if(refreshing) {
                	MenuItemCompat.setActionView(refreshItem, R.layout.action_bar_progress_bar);
                } else {
                	MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_refresh);
                	refreshItem.getActionView().setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View clickedView) {
	                    	buscarTiposDeArquivos(clienteSelecionado.getCodigo(), getView());
	                    }
	                });
                }
            }
        }
    }

	/**
	 * The pages are built on demand through getItem, using the types from setTitles and the
	 * summaries in the outer fragment.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		private List<ArquivoTipo> tipos;
		private int idEmpresa;

		public MyPagerAdapter(FragmentManager fm, int idEmpresa) {
			super(fm);
			this.idEmpresa = idEmpresa;
		}
		
		/**
		 * Must be called before the adapter is attached, since getCount and getPageTitle read
		 * tipos.
		 */
		public void setTitles(List<ArquivoTipo> tipos) {
			this.tipos = tipos;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The mascara is the title unless it is empty, in which case the tipo is used; a null
			// mascara is returned as it is.
			String title = tipos.get(position).getMascara();
			if("".equals(title))
				title = tipos.get(position).getTipo();
			return title;
		}

		@Override
		public int getCount() {
			return tipos.size();
		}

		@Override
		public Fragment getItem(int position) {
			// procura pelo resumo do tipo de arquivo no array com os resumos de todos os arquivos
			ResumoArquivos resumoArquivo = null;
			// Every summary is checked against both the mascara and the tipo, and the loop does
			// not stop early, so the last match wins. With no match, null is passed to the page.
			for(ResumoArquivos r : resumoArquivos) {
				if(r.getTipoArquivo().equals(tipos.get(position).getMascara()) 
						|| 
					r.getTipoArquivo().equals(tipos.get(position).getTipo())) {
					resumoArquivo = r;
				}
			}
			return SuperAwesomeCardFragment.newInstance(idEmpresa, 0, tipos.get(position).getId(), 15, resumoArquivo);
		}
	}
}
