/*
 * Parcelable data for one practice dialog, with a display form of its section name.
 */
package com.ralvalor.newsinslow.cm;

import org.apache.commons.lang3.text.WordUtils;
import org.parceler.Parcel;

@Parcel
public class Dialog {
  public int number;
  public String role;
  public String partnerRole;
  public String section;

  public String getSection()
  {
    String section = this.section;
    // A "news-N" section counts from zero, so "news-0" shows as "News Story #1"; other names are
    // only capitalised word by word.
    if (section.startsWith("news-"))
      section = "News Story #" + (Integer.valueOf(section.substring(5)) + 1);
    return WordUtils.capitalize(section);
  }
}
