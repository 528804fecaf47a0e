/*
 * Adds the consumer's paged file list as a child fragment, using the CPF of the saved consumer
 * session. The child fragment manager ties the pager to this fragment's lifecycle.
 */
package br.com.lanrarix.sbox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.componentes.PagerXmlFragment;
import br.com.lanrarix.sbox.util.Autenticacao;

/**
 * NF-e do consumidor autenticado, paginadas por PagerXmlFragment.
 */
public class FragmentArquivosConsumidor extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_arquivos_consumidor, container, false);
		// On recreation the child fragment manager restores the pager, so it is created only the
		// first time.
		if (savedInstanceState == null) {
			// Requires a saved consumer session; it is read only when the pager is first created.
			String cpf = Autenticacao.getUsuarioConsumidorAutenticado(getActivity()).getCpf();
			getChildFragmentManager().beginTransaction()
					.add(R.id.container, PagerXmlFragment.newInstance(cpf, 0, 15)).commit();
		}
		return rootView;
	}
}
