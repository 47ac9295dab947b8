/*
 * Replacement of MaterialDateTimePicker's DatePickerDialog (the served 3.6.4 lacks the mangled
 * members this app calls): a DialogFragment around the framework's date picker dialog, opened on
 * the given date, bounded by the min and max dates; OK tells the listener the picked date (month
 * 0-based).
 */
package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {

        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public enum Version {
        VERSION_2
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private Calendar minDate;
    private Calendar maxDate;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.initialize(listener, year, monthOfYear, dayOfMonth);
        return dialog;
    }

    public void initialize(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        this.listener = listener;
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
    }

    /**
     * The app always calls a(true) then b(false); what these two options are can't be told from
     * that use, so they change nothing here.
     */
    public void a(boolean option) {
    }

    public void b(boolean option) {
    }

    /** VERSION_2, the only look the app asks for, is the framework's dialog here */
    public void setVersion(Version version) {
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // the picked date, kept within the bounds
                        Calendar picked = Calendar.getInstance();
                        picked.set(year, monthOfYear, dayOfMonth);
                        if (minDate != null && picked.before(minDate)) {
                            picked = minDate;
                        }
                        if (maxDate != null && picked.after(maxDate)) {
                            picked = maxDate;
                        }
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, picked.get(Calendar.YEAR),
                                    picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
                        }
                    }
                }, year, month, day);
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
        return dialog;
    }
}
