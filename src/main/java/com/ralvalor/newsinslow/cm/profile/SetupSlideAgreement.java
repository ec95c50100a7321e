/*
 * A slide that records one agreement of a given AgreementType, kept across recreation as that
 * type's ordinal. When the slide is left and the setup still reports the agreement as not done, it
 * sends the agreement to the server as an "agreement" request and holds the activity in loading
 * until the reply arrives.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.os.Bundle;
import android.widget.Toast;

import com.github.paolorotolo.appintro.ISlideSelectionListener;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;

import icepick.State;

public class SetupSlideAgreement extends SetupSlide implements ISlideSelectionListener {
    @State
    int agreementOrdinal;
    Agreement agreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initInstance must set agreementOrdinal before onCreate; if it was never set, ordinal 0
        // is used.
        agreement = cm.getSetup().getOrCreateAgreement(AgreementType.values()[agreementOrdinal]);
        if (agreement.notDone())
            loading = true;

    }

    @Override
    public void onSlideDeselected() {
        Agreement agreement = getAgreement();
        // The request is sent only when the agreement is still open and the slide before it has
        // finished loading; otherwise loading ends at once.
        if (cm.getSetup().agreementNotDone(agreement.type) && isPreviousSlideLoaded()){
            HttpTaskDesc task = cm.createRequest("agreement");
            task.setJson(new Agreement[]{agreement}, "props");
            getSetupActivity().startLoading();
            Server.addTask(task, new ServerCallbackGson() {
                @Override
                public void run() {
                    if (response == null) {
                        Toast.makeText(getContext(), "Unable to update agreement", Toast.LENGTH_LONG).show();
                        // When there is no response, a toast is shown and goBack asks the activity
                        // to slide to this slide's index.
                        goBack();
                    } else {
                        cm.getSetup().setAgreement(agreement);
                        // onAgreementDone is the hook that subclasses override; here it only ends
                        // loading through the base deselect.
                        onAgreementDone();
                    }
                }
            });
        } else {
            super.onSlideDeselected();
        }
    }

    Agreement getAgreement() {
        return agreement;
    }

    void onAgreementDone() {
        super.onSlideDeselected();
    }

    public static SetupSlide newInstance(AgreementType type) {
        return initInstance(new SetupSlideAgreement(), type);
    }

    static SetupSlide initInstance(SetupSlide slide, AgreementType type) {
        // Sets the layout id from the type and then the ordinal; the cast holds because callers
        // pass a SetupSlideAgreement or one of its subclasses.
        SetupSlideAgreement sa = (SetupSlideAgreement) initInstance(slide, type.getSlideLayoutId());
        sa.agreementOrdinal = type.ordinal();
        return sa;
    }
}
