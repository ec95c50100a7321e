/*
 * Shows the stored settings as four checkboxes and a text-size field, and writes each change back
 * to the application's shared Settings object. onCreate fills the views from Settings before
 * attaching listeners. The checkbox listener then keeps external and removable storage consistent,
 * stops cm when it is turned off, saves, and asks for a restart after a storage change. The text
 * watcher parses the size, clamps it and saves it.
 */
package com.ralvalor.newsinslow.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisActivity;
import com.ralvalor.newsinslow.application.NisApplication;

public class SettingsActivity extends NisActivity {
	@BindView(R.id.settingsNotification) CheckBox settingNotification = null;
	@BindView(R.id.settingsExternal) CheckBox settingExternal = null;
	@BindView(R.id.settingsRemovable) CheckBox settingRemovable = null;
	@BindView(R.id.settingsCm) CheckBox settingCm = null;
	@BindView(R.id.text_size) EditText textSize;

	/**
	 * One listener serves all four checkboxes and tells them apart by identity.
	 */
	private final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			Settings settings = application.settings;

			if(button == settingNotification) {
				settings.notification = checked;
			} else if(button == settingExternal) {
				settings.external = checked;
				// Removable storage depends on external storage: turning external off also clears
				// removable, and turning removable on below sets external.
				if(!checked) settings.removable = false;
			} else if(button == settingRemovable) {
				settings.removable = checked;
				if(checked) settings.external = true;
			} else if(button == settingCm) {
				settings.cm = checked;
				if(!checked) application.stopCm();
			}

			// Saving happens before the dialog, so the change is kept even if the restart never
			// happens.
			settings.save(SettingsActivity.this);
			if(button == settingExternal || button == settingRemovable) {
				AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this).create();
				dialog.setTitle("Please Restart");
				dialog.setMessage("Application must now be restarted");
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Restart", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
						if(i != null) {
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					}
				});
				// If the dialog cannot be shown, the app is relaunched at once instead of asking.
				try {
					dialog.show();
				} catch (Exception e) {
					Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					if(i != null) {
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				}
			}
		}
	};

	private final TextWatcher textSizeListener = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().trim().length() > 0) {
				Settings settings = application.settings;
				float size;
				try {
					size = Float.valueOf(s.toString().trim());
				} catch (NumberFormatException e) {
					// A start such as "." or "-" is not a number yet, so nothing is saved.
					return;
				}

				// The size is held within 0.5 to 5, so typing 7 saves 5 and 0.2 saves 0.5, while
				// the field still shows what was typed.
				if (size < 0.5f) size = 0.5f;
				if (size > 5f) size = 5f;

				settings.textSize = size;
				settings.save(SettingsActivity.this);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initialise(R.layout.activity_settings, true);

		Settings settings = application.settings;

		settingNotification.setChecked(settings.notification);
		settingExternal.setChecked(settings.external);
		settingRemovable.setChecked(settings.removable);
		settingCm.setChecked(settings.cm);

		// Listeners are attached only after the initial setChecked calls, so filling the boxes
		// does not save or open the restart dialog.
		settingNotification.setOnCheckedChangeListener(listener);
		settingExternal.setOnCheckedChangeListener(listener);
		settingRemovable.setOnCheckedChangeListener(listener);
		settingCm.setOnCheckedChangeListener(listener);

		textSize.setText(String.valueOf(settings.textSize));
		textSize.addTextChangedListener(textSizeListener);
		textSize.clearFocus();

		// The cm checkbox is hidden when the constants disable it, and it stays visible but
		// unchangeable in Trial mode.
		if(!application.constants.CM) {
			settingCm.setVisibility(View.GONE);
		}

		if(application.getMode() == NisApplication.Mode.Trial) {
			settingCm.setEnabled(false);
		}
	}
}
