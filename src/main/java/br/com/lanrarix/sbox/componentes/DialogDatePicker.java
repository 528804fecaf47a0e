/*
 * Opens a date dialog on today's date and writes the chosen date into a TextView it finds in the
 * hosting activity.
 */
package br.com.lanrarix.sbox.componentes;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker. The chosen date is written as dd/MM/yyyy into textViewDataImportacao of the hosting
 * activity, which must contain that view.
 */
public class DialogDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A fresh Calendar puts the dialog on the current day in the default time zone.
		final Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// The month arrives zero-based, as Calendar.set expects it; day 5 and month 2 of year Y
		// are shown as 05/03/Y.
		c.set(year, month, day);
		// Looked up in the activity, not the dialog, so the activity's layout must contain the
		// view or tv is null.
		TextView tv = (TextView) getActivity().findViewById(R.id.textViewDataImportacao);
		tv.setText(new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()));
	}

}
