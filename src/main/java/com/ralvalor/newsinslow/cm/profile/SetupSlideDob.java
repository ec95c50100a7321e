/*
 * A date-of-birth slide whose agreement value is the date chosen in a DatePicker, capped at today
 * and locked once a date is stored. getAgreement copies the picker into the agreement each time it
 * is read, so the parent sends the picked date on deselect. If the agreement is still not done
 * after the server reply, the user is told they are under age, the picker is locked to the stored
 * date and the activity goes back.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.widget.DatePicker;
import android.widget.Toast;

import butterknife.BindView;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.common.JsDateZ;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SetupSlideDob extends SetupSlideAgreement {
    @BindView(R.id.date)
    DatePicker datePicker;

    @Override
    protected void initView() {
        super.initView();
        // Dates after today cannot be picked.
        datePicker.setMaxDate(new Date().getTime());
        if (agreement.dateValue != null) {
            setDateFromAgreement();
        }
    }

    @Override
    protected Agreement getAgreement() {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based like DatePicker.getMonth, so no shift is needed; the time of
        // day comes from the current moment.
        c.set(year, month, day);
        agreement.dateValue = new JsDateZ(c.getTime());
        return super.getAgreement();
    }

    /**
     * Fails while the stored date is under the age limit; otherwise passes when the picker year is
     * not the current year. An untouched picker shows today, so it fails.
     */
    private boolean localPolicyRespected() {
        JsDateZ dateValue = agreement.dateValue;
        if (dateValue != null && agreement.notDone())
            return false;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        return datePicker.getYear() != currentYear;
    }

    @Override
    public boolean isPolicyRespected() {
        return super.isPolicyRespected() && localPolicyRespected();
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // When the previous slide has loaded, the block comes from this slide's own rule, so the
        // user sees the specific reason.
        if (super.isPolicyRespected()) {
            String message;
            if (datePicker != null && agreement.dateValue != null)
                message = "Date of birth cannot be changed! Email us...";
            else
                message = "Your date of birth is required!";
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            super.onUserIllegallyRequestedNextPage();
        }
    }

    @Override
    protected void onAgreementDone() {
        // An agreement that still reports not done after being saved is treated as under age.
        if (agreement.notDone()) {
            Toast.makeText(getContext(), "You are younger than 12 :(", Toast.LENGTH_SHORT).show();
            setDateFromAgreement();
            goBack();
        }
        else
            super.onAgreementDone();
    }

    private void setDateFromAgreement() {
        Calendar c = new GregorianCalendar();
        c.setTime(agreement.dateValue);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DATE);
        datePicker.updateDate(y, m, d);
        datePicker.setEnabled(false);
        // With the minimum and maximum set to the same instant, only the stored date can be
        // selected.
        datePicker.setMinDate(c.getTimeInMillis());
        datePicker.setMaxDate(c.getTimeInMillis());
    }

    public static SetupSlide newInstance(AgreementType type) {
        return initInstance(new SetupSlideDob(), type);
    }
}
