/*
 * Binds the views of a PerformActivity layout to the activity's fields and attaches click handlers
 * for open, cancel, block and mic. The constructor looks up each view by id under a root view and
 * casts it to the field's type. For the four clickable views it also keeps the view in a private
 * field, so that unbind can detach their listeners. The binding holds the activity until unbind,
 * which clears every field it set; a second unbind call throws.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvalor.newsinslow.R;

public class PerformActivity_ViewBinding implements Unbinder {
  private PerformActivity target;

  /**
   * Holds the open view so unbind can remove its click listener. Each of the four view fields
   * pairs with one clickable view: view7f0900a8 with fab_mic, view7f090065 with btn_block,
   * view7f090066 with btn_cancel.
   */
  private View view7f090115;

  private View view7f0900a8;

  private View view7f090065;

  private View view7f090066;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public PerformActivity_ViewBinding(PerformActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup passes a description of the field, which the library puts in its error when a view
   * is missing or has the wrong type. A layout without any of these ids therefore fails here
   * rather than leaving a null field.
   */
  public PerformActivity_ViewBinding(final PerformActivity target, View source) {
    this.target = target;

    View view;
    target.networkWarning = Utils.findRequiredViewAsType(source, R.id.networkWarning, "field 'networkWarning'", TextView.class);
    target.connectionStatus = Utils.findRequiredViewAsType(source, R.id.connection_status, "field 'connectionStatus'", TextView.class);
    target.live = Utils.findRequiredViewAsType(source, R.id.live, "field 'live'", TextView.class);
    target.episodeTitle = Utils.findRequiredViewAsType(source, R.id.episodeName, "field 'episodeTitle'", TextView.class);
    // The view is fetched untyped first, so the same reference can be cast for the field and also
    // stored for unbinding.
    view = Utils.findRequiredView(source, R.id.open, "field 'buttonOpen' and method 'onOpen'");
    target.buttonOpen = Utils.castView(view, R.id.open, "field 'buttonOpen'", ImageView.class);
    view7f090115 = view;
    // A debouncing listener ignores a repeated click that arrives before the earlier one has been
    // handled, so onOpen is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOpen();
      }
    });
    target.timeout = Utils.findRequiredViewAsType(source, R.id.timeout, "field 'timeout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'fabCancel' and method 'onCancel'");
    target.fabCancel = Utils.castView(view, R.id.btn_cancel, "field 'fabCancel'", Button.class);
    view7f090066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_block, "field 'fabBlock' and method 'onBlock'");
    target.fabBlock = Utils.castView(view, R.id.btn_block, "field 'fabBlock'", Button.class);
    view7f090065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBlock();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_mic, "field 'fabMic' and method 'onMic'");
    target.fabMic = Utils.castView(view, R.id.fab_mic, "field 'fabMic'", FloatingActionButton.class);
    view7f0900a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMic();
      }
    });
    target.fabConf = Utils.findRequiredViewAsType(source, R.id.fab_conf, "field 'fabConf'", FloatingActionButton.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.p2pMessage = Utils.findRequiredViewAsType(source, R.id.p2p, "field 'p2pMessage'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target before the fields means a later unbind finds null and throws, instead
    // of clearing the fields twice.
    PerformActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.networkWarning = null;
    target.connectionStatus = null;
    target.live = null;
    target.episodeTitle = null;
    target.buttonOpen = null;
    target.timeout = null;
    target.fabCancel = null;
    target.fabBlock = null;
    target.fabMic = null;
    target.fabConf = null;
    target.container = null;
    target.p2pMessage = null;
    target.progress = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the activity.
    view7f090115.setOnClickListener(null);
    view7f090115 = null;
    view7f090066.setOnClickListener(null);
    view7f090066 = null;
    view7f090065.setOnClickListener(null);
    view7f090065 = null;
    view7f0900a8.setOnClickListener(null);
    view7f0900a8 = null;
  }
}
