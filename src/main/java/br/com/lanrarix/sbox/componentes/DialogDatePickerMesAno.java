/*
 * A month-and-year picker. It opens a dark DatePickerDialog on today's date with the platform day
 * spinner hidden, and writes the chosen month and year into the host activity's textViewDataBusca.
 */
package br.com.lanrarix.sbox.componentes;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;

import java.util.Calendar;

public class DialogDatePickerMesAno extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		// Create a new instance of DatePickerDialog and return it
	    DatePickerDialog dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
	    // The platform id "day" is looked up at runtime. A result of 0 means it was not found, and
	    // findViewById can still return null, so both cases are checked.
	    int dayId = getActivity().getResources()
	            .getIdentifier("android:id/day", null, null);
	    if(dayId != 0){
	        View dayPicker = dialog.getDatePicker().findViewById(dayId);
	        if(dayPicker != null){
	        	//Esconde o DayPiker
	            dayPicker.setVisibility(View.GONE);
	        }
	    }
	    return dialog;
	}
	
	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		TextView tv = (TextView) getActivity().findViewById(R.id.textViewDataBusca);
		// Calendar months start at 0, so month 0 is shown as 1. The month is not zero-padded.
		tv.setText((1 + month) + "/" +year);
		
	}

}
