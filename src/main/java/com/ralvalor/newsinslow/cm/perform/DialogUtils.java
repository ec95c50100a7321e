/*
 * Splits a transcript into entries and turns each "Name: text" entry into a Line with cleaned name
 * and text. Entries where either part is empty after cleaning are dropped.
 */
package com.ralvalor.newsinslow.cm.perform;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DialogUtils {
    /**
     * The name may hold only word characters and whitespace. find can start partway along, so "Dr.
     * Lee: hi" yields the name "Lee".
     */
    private static final String LINE = "([\\w\\s]+):(.*)$";
    /**
     * Runs of CR and LF count as one break, so blank lines produce no extra entries.
     */
    private static final String SPLIT = "[\\r\\n]+";

    static ArrayList<Line> parse(String transcript) {
        ArrayList<Line> lines = new ArrayList<>();
        String[] linesText = transcript.split(SPLIT);

        for (String currentLineText : linesText) {
            Pattern pattern = Pattern.compile(LINE, Pattern.DOTALL);
            Matcher matcher = pattern.matcher(currentLineText);

            // (.*) runs to the end of the entry, so each entry gives at most one Line.
            while (matcher.find()) {
                Line line = new Line(clean(matcher.group(1)), clean(matcher.group(2)));
                if (line.name.length() > 0 && line.text.length() > 0) {
                    lines.add(line);
                }
            }
        }

        return lines;
    }

    private static String clean(String text) {
        // Removes U+2028 line separators, which the split does not break on.
        return text.trim().replaceAll("\\u2028", "");
    }

    static class Line {
        final String name;
        final String text;

        private Line(String name, String text) {
            this.name = name;
            this.text = text;
        }
    }
}
