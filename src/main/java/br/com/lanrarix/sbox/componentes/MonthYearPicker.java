/*
 * Builds an AlertDialog holding a month and a year NumberPicker, positioned on the given values.
 * build must run before show or the getters, since it creates the pickers and the dialog. The
 * caller reads the pickers' current values, normally from its positive listener.
 */
package br.com.lanrarix.sbox.componentes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import br.com.lanrarix.sbox.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;

/**
 * Dialog with a month and a year wheel. Months are zero-based, as in Calendar. The chosen values
 * are read with getSelectedMonth and getSelectedYear from the positive button's listener.
 */
public class MonthYearPicker {

	/**
	 * The year wheel spans this many years on each side of the starting year: Y gives Y - 10 to Y
	 * + 10.
	 */
	private static final int ANOS = 10;

	private Activity activity;
	private AlertDialog dialog;
	private NumberPicker mesPicker, anoPicker;

	public MonthYearPicker(Activity activity) {
		this.activity = activity;
	}

	public void build(int mes, int ano, DialogInterface.OnClickListener positivo, DialogInterface.OnClickListener negativo) {
		mesPicker = new NumberPicker(activity);
		mesPicker.setMinValue(0);
		mesPicker.setMaxValue(11);
		// getShortMonths returns 13 entries, the last empty for calendars with a thirteenth month,
		// so only the first 12 are kept to match values 0 to 11.
		mesPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
		mesPicker.setValue(mes);

		anoPicker = new NumberPicker(activity);
		anoPicker.setMinValue(ano - ANOS);
		anoPicker.setMaxValue(ano + ANOS);
		anoPicker.setValue(ano);
		// The year wheel stops at its ends; the month wheel keeps NumberPicker's default wrapping.
		anoPicker.setWrapSelectorWheel(false);

		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER);
		layout.addView(mesPicker);
		layout.addView(anoPicker);

		dialog = new AlertDialog.Builder(activity)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, positivo)
				.setNegativeButton(android.R.string.cancel, negativo)
				.create();
	}

	/**
	 * Only valid after build, which creates the dialog.
	 */
	public void show() {
		dialog.show();
	}

	public int getSelectedMonth() {
		return mesPicker.getValue();
	}

	public int getSelectedYear() {
		return anoPicker.getValue();
	}

}
