/*
 * Shows the speaking schedule. onCreate sets doNotStopCm before initialise, and initialiseMembers
 * has ScheduleBuilder fill the bound container layout with the schedule.
 */
package com.ralvalor.newsinslow.cm.schedule;

import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisActivity;

public class ScheduleActivity extends NisActivity {

    @BindView(R.id.container)
    LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doNotStopCm = true;
        initialise(R.layout.activity_cm_schedule, true);
    }

    @Override
    protected void initialiseMembers() {
        super.initialiseMembers();
        new ScheduleBuilder(this).buildTable(layout);

    }

}
