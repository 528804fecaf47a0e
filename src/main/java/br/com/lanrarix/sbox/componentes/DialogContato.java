/*
 * Builds a list dialog from R.array.contato_itens and opens the URL at the tapped index with an
 * ACTION_VIEW intent.
 */
package br.com.lanrarix.sbox.componentes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.util.Constantes;

/**
 * Contact dialog: the vendor's links; a tap opens the chosen one.
 */
public class DialogContato extends DialogFragment {

	// Same order as R.array.contato_itens.
	private static final String[] URLS = {Constantes.URL_LANRARIX_HOME, Constantes.URL_SIFISCAL,
			Constantes.URL_LANRARIX_FACEBOOK, Constantes.URL_LANRARIX_TWITTER, Constantes.URL_LANRARIX_GOOGLE_PLUS};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cancel button has a null listener, so it only dismisses the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.contato_titulo)
				.setItems(R.array.contato_itens, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index, used directly in URLS; tapping the
						// third row opens URL_LANRARIX_FACEBOOK.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLS[which])));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

}
