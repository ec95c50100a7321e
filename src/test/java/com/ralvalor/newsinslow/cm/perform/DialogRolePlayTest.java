/*
 * Builds a DialogRolePlay with a two-line transcript, greetings, farewells and Anna's role, then
 * reads the Speak or Listen label of every row to check that the prompt row does not shift whose
 * turn each later row is.
 */
package com.ralvalor.newsinslow.cm.perform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.cm.TestCm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogRolePlayTest {
    @Test
    public void offlinePromptTakesNoTurn() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setTheme(R.style.AppTheme);
        // TestCm.start leaves a connected Cm in the application before the dialog is made.
        TestCm.start();
        DialogRolePlay dialog = new DialogRolePlay(activity);
        dialog.setTranscript("Anna: Hallo\nBen: Hi");
        dialog.addHello(true);
        dialog.addBye();
        dialog.setRole("Anna", false);
        dialog.create();
        List<String> roles = new ArrayList<>();
        // Each row's tag is cast to its ViewHolder and the label is read from its avatar text, so
        // the labels come out in child order.
        for (int i = 0; i < dialog.getChildCount(); i++)
            roles.add(((DialogRolePlay.ViewHolder) dialog.getChildAt(i).getTag()).avatarText.getText().toString());
        String speak = activity.getString(R.string.speak).toUpperCase();
        String listen = activity.getString(R.string.listen).toUpperCase();
        // Hello, hello, prompt, the two transcript lines, bye, bye.
        assertEquals(List.of(speak, listen, speak, speak, listen, speak, listen), roles);
    }
}
