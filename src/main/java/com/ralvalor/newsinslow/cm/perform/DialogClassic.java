/*
 * Shows a parsed transcript as a table with one row per line: a bold, coloured speaker label, then
 * a selectable tooltip text view that fills the rest of the row. Each call to setTranscript
 * appends new rows after any already added.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.common.Utilities;

import java.util.ArrayList;

public class DialogClassic extends TableLayout {
    private final int wrapContent;

    public DialogClassic(Context context) {
        super(context);
        wrapContent = LayoutParams.WRAP_CONTENT;
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, wrapContent));
    }

    public void setTranscript(String transcript) {
        // Row params with 4 dp top and bottom margins, one instance shared by every row.
        LayoutParams wrapContentLayoutParams = new LayoutParams(wrapContent, wrapContent);
        int padding = Utilities.dp2px(getContext(), 4);
        wrapContentLayoutParams.setMargins(0, padding, 0, padding);
        TableRow.LayoutParams wrapLayoutParams = new TableRow.LayoutParams(wrapContent, wrapContent);
        // Width 0 with weight 1 makes the text column take all the width left after the name
        // column.
        TableRow.LayoutParams wideTextViewParams = new TableRow.LayoutParams(0, wrapContent, 1.0f);
        ArrayList<DialogUtils.Line> lines = DialogUtils.parse(transcript);

        for (DialogUtils.Line line : lines) {
            TableRow row = new TableRow(getContext());
            row.setLayoutParams(wrapContentLayoutParams);
            // Created for each row, with a 12 dp end margin that separates the name from its text.
            TableRow.LayoutParams wrapRowParams = new TableRow.LayoutParams(wrapContent, wrapContent);
            wrapRowParams.setMargins(0, 0, Utilities.dp2px(getContext(), 12), 0);

            TextView nameTextView = new TextView(getContext());
            nameTextView.setText(String.format("%s:", line.name));
            nameTextView.setLayoutParams(wrapLayoutParams);
            nameTextView.setTypeface(Typeface.DEFAULT_BOLD);
            // This later setLayoutParams call is the one that takes effect, so the name gets the
            // 12 dp gap rather than the plain wrap params.
            nameTextView.setLayoutParams(wrapRowParams);
            nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_host));
            TooltipTextView textTextView = new TooltipTextView(getContext());
            textTextView.setTextIsSelectable(true);
            // The line's text goes in through setTooltipText, not setText.
            textTextView.setTooltipText(line.text);
            textTextView.setLayoutParams(wideTextViewParams);

            row.addView(nameTextView);
            row.addView(textTextView);
            addView(row);
        }
    }
}
