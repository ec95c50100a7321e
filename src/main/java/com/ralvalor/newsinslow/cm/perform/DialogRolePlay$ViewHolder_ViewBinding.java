/*
 * Looks up six views by id in a role-play transcript line layout and stores them in a
 * DialogRolePlay.ViewHolder, casting each view except the avatar container to its field type.
 * unbind sets those fields to null once and throws if it is called again.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.newsinslow.R;

public class DialogRolePlay$ViewHolder_ViewBinding implements Unbinder {
  private DialogRolePlay.ViewHolder target;

  public DialogRolePlay$ViewHolder_ViewBinding(DialogRolePlay.ViewHolder target, View source) {
    this.target = target;

    // Each lookup also casts, so a missing id or a view of the wrong type fails here at bind time
    // rather than at first use.
    target.host = Utils.findRequiredViewAsType(source, R.id.name, "field 'host'", TextView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.text, "field 'line'", TooltipTextView.class);
    target.avatarWrapper = Utils.findRequiredView(source, R.id.avatar_container, "field 'avatarWrapper'");
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.avatarText = Utils.findRequiredViewAsType(source, R.id.avatar_text, "field 'avatarText'", TextView.class);
    target.avatarQuotes = Utils.findRequiredViewAsType(source, R.id.avatar_quotes, "field 'avatarQuotes'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialogRolePlay.ViewHolder target = this.target;
    // target is cleared first so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.host = null;
    target.line = null;
    target.avatarWrapper = null;
    target.avatar = null;
    target.avatarText = null;
    target.avatarQuotes = null;
  }
}
