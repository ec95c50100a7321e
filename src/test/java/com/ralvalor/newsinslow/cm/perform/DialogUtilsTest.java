/*
 * Checks which lines DialogUtils.parse keeps from a mixed transcript and how it splits each one
 * into name and text.
 */
package com.ralvalor.newsinslow.cm.perform;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DialogUtilsTest {
    @Test
    public void parseSplitsNamedLines() {
        List<DialogUtils.Line> lines = DialogUtils.parse(
                "Anna: Hallo: wie geht's?\r\n\r\nMr. Smith: Hi\nAnna:\n : nobody\nno speaker\rBob: a\u2028b");
        List<String> parsed = new ArrayList<>();
        for (DialogUtils.Line line : lines)
            parsed.add(line.name + "|" + line.text);
        // Only the first colon splits, Mr. Smith keeps only Smith, \r ends a line while U+2028 is
        // dropped from the text, and blank lines, empty text and a blank name give no line.
        assertEquals(List.of("Anna|Hallo: wie geht's?", "Smith|Hi", "Bob|ab"), parsed);
    }
}
