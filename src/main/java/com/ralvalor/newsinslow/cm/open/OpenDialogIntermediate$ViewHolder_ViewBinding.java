/*
 * Binds the three image views and two text views of an OpenDialogIntermediate.ViewHolder to views
 * found by id in a source layout. It also routes each image's clicks to a handler method on the
 * holder. The constructor does every lookup and listener hookup in one pass. unbind undoes this
 * exactly once: it clears the holder's fields, removes the listeners and drops the stored views,
 * and a second call throws.
 */
package com.ralvalor.newsinslow.cm.open;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.newsinslow.R;

public class OpenDialogIntermediate$ViewHolder_ViewBinding implements Unbinder {
  private OpenDialogIntermediate.ViewHolder target;

  private View conversationView;

  private View role1View;

  private View role2View;

  public OpenDialogIntermediate$ViewHolder_ViewBinding(final OpenDialogIntermediate.ViewHolder target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the handler that depend on this id, for the error
    // raised when the view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.conversation, "field 'imageConversation' and method 'onConversation'");
    target.imageConversation = Utils.castView(view, R.id.conversation, "field 'imageConversation'", ImageView.class);
    // The clickable view is kept here so unbind can still remove its listener after the holder's
    // field has been set to null.
    conversationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConversation();
      }
    });
    view = Utils.findRequiredView(source, R.id.role_1, "field 'imageRole1' and method 'onRole1'");
    target.imageRole1 = Utils.castView(view, R.id.role_1, "field 'imageRole1'", ImageView.class);
    role1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRole1();
      }
    });
    view = Utils.findRequiredView(source, R.id.role_2, "field 'imageRole2' and method 'onRole2'");
    target.imageRole2 = Utils.castView(view, R.id.role_2, "field 'imageRole2'", ImageView.class);
    role2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRole2();
      }
    });
    // The host name views are only looked up and cast, with no listener, so no reference to them
    // is stored here.
    target.nameHost1 = Utils.findRequiredViewAsType(source, R.id.host_1, "field 'nameHost1'", TextView.class);
    target.nameHost2 = Utils.findRequiredViewAsType(source, R.id.host_2, "field 'nameHost2'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenDialogIntermediate.ViewHolder target = this.target;
    // Clearing target first makes any later unbind call throw instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageConversation = null;
    target.imageRole1 = null;
    target.imageRole2 = null;
    target.nameHost1 = null;
    target.nameHost2 = null;

    // Listeners are removed through the stored views because the holder's fields are already null
    // at this point.
    conversationView.setOnClickListener(null);
    conversationView = null;
    role1View.setOnClickListener(null);
    role1View = null;
    role2View.setOnClickListener(null);
    role2View = null;
  }
}
