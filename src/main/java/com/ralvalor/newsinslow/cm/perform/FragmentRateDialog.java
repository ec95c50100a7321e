/*
 * Shows a rating dialog for the current offer. On first creation it takes the offer id and partner
 * from the host PerformActivity, and native-speaker users also see a temporary-block spinner. Save
 * posts the star rating and comment to "offer/rate", then follows the skip path. Skip either
 * closes or, when a block duration is selected, posts a temporary blacklist for the partner before
 * closing. Plain skip and both request callbacks end in close, which cancels the dialog and
 * notifies the activity.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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

public class FragmentRateDialog extends NisDialogFragment {

    @BindView(R.id.rating)
    RatingBar rating;
    @BindView(R.id.temp_block_spinner)
    Spinner tempBlock;
    @BindView(R.id.comment)
    EditText comment;
    @BindView(R.id.skip)
    ProgressButton buttonSkip;
    @BindView(R.id.save)
    ProgressButton buttonSave;
    @BindView(R.id.temp_block)
    LinearLayout tempBlockContainer;

    String offerId;
    String partner;

    private boolean canTempBlock = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createView(inflater, container, R.layout.dialog_cm_perform_rate);

        // This is recomputed on every creation, not saved. Position 1 is preselected, so for these
        // users skip sends a block unless they pick position 0.
        canTempBlock = getApplication().user.isCmNativeSpeaker();
        if (canTempBlock) {
            tempBlockContainer.setVisibility(View.VISIBLE);
            tempBlock.setSelection(1);
        }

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
    @OnClick(R.id.save)
    void onSave() {
        // A zero rating means no stars were chosen, so nothing is sent.
        if (rating.getRating() == 0.0f)
            Toast.makeText(getContext(), "Please set the rating!", Toast.LENGTH_SHORT).show();
        else
            save();
    }

    private void save() {
        if (Utilities.connectionDown(getActivity(), getApplication().cm))
            return;

        String text = comment.getText().toString();

        // The float rating is truncated, e.g. 3.5 stars sends 3.
        RateJson json = new RateJson(offerId, text, (int) rating.getRating());

        HttpTaskDesc desc = getApplication().cm.createRequest("offer/rate");
        desc.setJson(json);
        // Even a failed rating continues to onClose, so a selected temporary block still runs.
        ProgressButtonTie.from(buttonSave, buttonSkip).load(desc, new ServerCallbackString() {
            @Override
            public void run() {
                if (response == null) {
                    Toast.makeText(FragmentRateDialog.this.getContext(), "Could not rate", Toast.LENGTH_LONG).show();
                }
                FragmentRateDialog.this.onClose();
            }
        });
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.skip)
    void onClose() {
        // Position 0 means no block, and it never reaches block, whose label parsing needs digits.
        if (!canTempBlock || tempBlock.getSelectedItemPosition() == 0)
            close();
        else
            block();
    }

    private void block() {
        if (Utilities.connectionDown(getActivity(), getApplication().cm))
            return;

        // The spinner label carries the block duration in minutes
        String selected = tempBlock.getSelectedItem().toString();
        // Non-digits are stripped, e.g. "30 min" gives 30 and then 1800 seconds; a label without
        // digits would throw NumberFormatException.
        int minutes = Integer.parseInt(selected.replaceAll("[\\D]", ""));
        int seconds = 60 * minutes;

        BlockJson json = new BlockJson(seconds, partner);

        HttpTaskDesc desc = getApplication().cm.createRequest("blacklist/temporary");
        desc.setJson(json);
        // The callback closes the dialog whether or not the block succeeded.
        ProgressButtonTie.from(buttonSave, buttonSkip).load(desc, new ServerCallbackString() {
            @Override
            public void run() {
                if (response == null) {
                    Toast.makeText(FragmentRateDialog.this.getContext(), "Could not onBlock", Toast.LENGTH_LONG).show();
                }
                FragmentRateDialog.this.close();
            }
        });
    }

    private void close() {
        getDialog().cancel();
        // This is skipped when the fragment is detached, since getActivity is then null.
        PerformActivity activity = (PerformActivity) getActivity();
        if (activity != null) {
            activity.onDialogFinished();
        }
    }

    @SuppressWarnings("ALL")
    private static class RateJson {

        String offer;
        Finished finished;

        RateJson(String offer, String comment, int rating) {
            this.finished = new Finished();
            this.offer = offer;
            this.finished.rating = rating;
            this.finished.comment = comment;
        }

        private static class Finished {
            int rating;
            String comment;
        }
    }

    @SuppressWarnings({"SameParameterValue", "unused"})
    private static class BlockJson {

        Props props = new Props();
        int timeoutSeconds;

        BlockJson(int timeoutSeconds, String blacklistedUser) {
            this.timeoutSeconds = timeoutSeconds;
            this.props.blacklistedUser = blacklistedUser;
        }

        private static class Props {
            String blacklistedUser;
        }
    }
}
