/*
 * Shows a non-cancelable dialog while the user's offer is in handshake, with a seconds countdown
 * and a cancel button. While resumed, a one-second task looks the offer up by id in the shared Cm.
 * It dismisses the dialog when the offer is gone, when isMine stops holding once the countdown is
 * shown, or when the deadline is more than 3 s past. Cancel sends a DELETE to offer/handshake and
 * dismisses whatever the answer.
 */
package com.ralvalor.newsinslow.cm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisDialogFragment;
import com.ralvalor.newsinslow.common.ProgressButton;
import com.ralvalor.newsinslow.common.Utilities;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;
import com.ralvalor.newsinslow.tasks.Task;

import java.util.Date;

public class HandshakeDialog extends NisDialogFragment
{
  @BindView(R.id.cancel) ProgressButton btnCancel;
  @BindView(R.id.timeout) TextView timeout;
  String offerId;

  private int keyUpdateTimeout = 0;

  private final Runnable updateTimeout = new Runnable() {
    @Override
    public void run() {
      Offer offer = getCm().offers.getOffer(offerId);

      if (offer == null)
        dismiss();
      else if (!offer.isMine(getCm(), true) && timeout.getVisibility() == View.VISIBLE)
        dismiss();
      else if (offer.isHandshake()) {
        long currentTime = new Date().getTime();
        // Deadline is handshakeStart plus the Cm's offer timeout, in ms; e.g. a timeout of 30000
        // with a start 12500 ms ago leaves 17500, shown as 17. Between 0 and -3000 the last number
        // shown stays.
        long remaining = getCm().getOfferTimeout() + offer.handshakeStart - currentTime;
        if (remaining >= 0) {
          timeout.setVisibility(View.VISIBLE);
          timeout.setText(remaining / 1000 + "");
        } else if (remaining < -3000) {
          dismiss();
        }
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = createView(inflater, container, R.layout.dialog_cm_handshake);

    if (savedInstanceState == null) {
      // On recreation offerId comes from saved state instead; see HandshakeDialog$$Icepick.
      offerId = getOfferActivity().offer.id;
    }

    // Back presses and outside taps can't close it; only the cancel path or the timer task dismiss
    // it.
    setCancelable(false);

    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The returned key is kept so onPause removes exactly this task, so the timer runs only while
    // the dialog is resumed.
    keyUpdateTimeout = Task.add(updateTimeout, 1000, -1, true);
  }

  @Override
  public void onPause() {
    super.onPause();
    Task.remove(keyUpdateTimeout);
    keyUpdateTimeout = 0;
  }

  @OnClick(R.id.cancel)
  void cancelHandshake() {
    // check whether their connection is down
    if (Utilities.connectionDown(getOfferActivity().getApplicationContext(), getCm()))
      return;

    // Reset on the activity before the request is sent, so it stays cleared even if the request
    // fails.
    getOfferActivity().waitHandAccept = false;

    Offer offer = getCm().offers.getOffer(offerId);

    if (offer == null) {
      dismiss();
      return;
    }

    HttpTaskDesc desc = getCm().createRequest("offer/handshake");
    desc.setJson(offer, "offer");
    desc.setMethod("DELETE");

    btnCancel.onProgressStart();
    Server.addTask(desc, new ServerCallbackGson(){
      @Override
      public void run() {
        // A null response is taken as failure and shown as a toast; the dialog closes either way.
        if (response == null)
          Toast.makeText(getContext(), R.string.could_not_cancel_handshake, Toast.LENGTH_SHORT).show();
        dismiss();
      }
    });
  }

  private CmOfferActivity getOfferActivity() {
    return (CmOfferActivity) getActivity();
  }

  private Cm getCm() {
    return getApplication().cm;
  }
}
