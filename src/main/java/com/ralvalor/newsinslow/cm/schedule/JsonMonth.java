/*
 * Groups one month's sessions and sorts months by their number.
 */
package com.ralvalor.newsinslow.cm.schedule;

class JsonMonth implements Comparable<JsonMonth> {
	int month;
	JsonSession[] schedule;

	@Override
	public int compareTo(JsonMonth another) {
		return month - another.month;
	}
}
