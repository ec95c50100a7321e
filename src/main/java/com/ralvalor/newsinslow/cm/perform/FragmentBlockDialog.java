/*
 * Shows a dialog for blocking the partner of the current offer. On first creation it takes the
 * offer id and partner from the host PerformActivity, then lets the user pick a reason and write a
 * report, and posts them with the "blacklist" request. The server callback and the cancel button
 * both end in close, which cancels the dialog and tells the activity the dialog is done.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisDialogFragment;
import com.ralvalor.newsinslow.cm.Offer;
import com.ralvalor.newsinslow.common.ProgressButton;
import com.ralvalor.newsinslow.common.ProgressButtonTie;
import com.ralvalor.newsinslow.common.Utilities;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.ServerCallbackString;

public class FragmentBlockDialog extends NisDialogFragment {

    @BindView(R.id.comment)
    EditText report;
    @BindView(R.id.what_wend_wrong_spinner)
    Spinner spinner;
    @BindView(R.id.block)
    ProgressButton buttonBlock;
    @BindView(R.id.cancel)
    ProgressButton buttonCancel;

    String offerId;
    String partner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createView(inflater, container, R.layout.dialog_cm_perform_block);
        // This runs only on first creation; after recreation offerId and partner come back from
        // the saved Bundle, and the activity is not read again. It assumes the host is a
        // PerformActivity, or the cast fails.
        if (savedInstanceState == null) {
            PerformActivity activity = (PerformActivity) getActivity();
            if (activity != null) {
                Offer offer = activity.getOffer();
                offerId = offer.id;
                partner = offer.getPartner(getApplication().cm);
            }
        }
        return rootView;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.block)
    void block() {
        if (Utilities.connectionDown(getActivity(), getApplication().cm))
            return;

        // The label becomes a key through toKey, e.g. "Spam / Scam" gives "spam_scam".
        String reason = toKey(spinner.getSelectedItem().toString());

        BlockJson json = new BlockJson(partner, reason, report.getText().toString());

        HttpTaskDesc desc = getApplication().cm.createRequest("blacklist");
        desc.setJson(json, "props");
        // The dialog closes whether or not the response is null, and only a null response shows a
        // toast.
        ProgressButtonTie.from(buttonBlock, buttonCancel).load(desc, new ServerCallbackString() {
            @Override
            public void run() {
                if (response == null) {
                    Toast.makeText(FragmentBlockDialog.this.getContext(), "Could not onBlock", Toast.LENGTH_SHORT).show();
                }
                FragmentBlockDialog.this.close();
            }
        });
    }

    // Turns the spinner label into a lowercase key with non-word runs replaced by underscores
    private String toKey(String text) {
        return text.toLowerCase().replaceAll("\\W+", "_");
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.cancel)
    void close() {
        // getActivity is null once the fragment is detached, so the notification is skipped then.
        getDialog().cancel();
        PerformActivity activity = (PerformActivity) getActivity();
        if (activity != null) {
            activity.onDialogFinished();
        }
    }

    @SuppressWarnings("ALL")
    private static class BlockJson {
        String blacklistedUser;
        String reason;
        String report;

        BlockJson(String blacklistedUser, String reason, String report) {
            this.blacklistedUser = blacklistedUser;
            this.reason = reason;
            this.report = report;
        }
    }

}
