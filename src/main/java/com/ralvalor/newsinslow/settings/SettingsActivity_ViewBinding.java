/*
 * Connects SettingsActivity's view fields to the views in its layout and later clears them.
 * Construction looks each view up by id under a root view and assigns it to the matching field.
 * unbind sets every field back to null and may be called only once.
 */
package com.ralvalor.newsinslow.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.newsinslow.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Without an explicit root, the activity window's decor view is searched, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.settingNotification = Utils.findRequiredViewAsType(source, R.id.settingsNotification, "field 'settingNotification'", CheckBox.class);
    target.settingExternal = Utils.findRequiredViewAsType(source, R.id.settingsExternal, "field 'settingExternal'", CheckBox.class);
    target.settingRemovable = Utils.findRequiredViewAsType(source, R.id.settingsRemovable, "field 'settingRemovable'", CheckBox.class);
    target.settingCm = Utils.findRequiredViewAsType(source, R.id.settingsCm, "field 'settingCm'", CheckBox.class);
    target.textSize = Utils.findRequiredViewAsType(source, R.id.text_size, "field 'textSize'", EditText.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingNotification = null;
    target.settingExternal = null;
    target.settingRemovable = null;
    target.settingCm = null;
    target.textSize = null;
  }
}
