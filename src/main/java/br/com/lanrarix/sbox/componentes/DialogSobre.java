/*
 * Builds an about dialog whose message joins the formatted version line and the fixed text with a
 * blank line between them.
 */
package br.com.lanrarix.sbox.componentes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import br.com.lanrarix.sbox.R;

/**
 * About dialog: the app name, its version (versionName of the package) and a short text.
 */
public class DialogSobre extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String versao;
		try {
			// Reads versionName of this app's own package through the PackageManager.
			versao = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup still shows the dialog, only with no version text in the version
			// line.
			versao = "";
		}

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string.sobre_versao, versao) + "\n\n" + getString(R.string.sobre_texto))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

}
