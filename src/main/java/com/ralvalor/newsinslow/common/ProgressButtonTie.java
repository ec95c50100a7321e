package com.ralvalor.newsinslow.common;

import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackString;

/**
 * Two buttons of one form: while a request runs, the first shows progress and the second is
 * disabled, so neither can start another.
 */
public class ProgressButtonTie {
    private final ProgressButton progress;
    private final ProgressButton other;

    private ProgressButtonTie(ProgressButton progress, ProgressButton other) {
        this.progress = progress;
        this.other = other;
    }

    public static ProgressButtonTie from(ProgressButton progress, ProgressButton other) {
        return new ProgressButtonTie(progress, other);
    }

    /**
     * The buttons are restored before the callback runs, which may start the next request.
     */
    public void load(HttpTaskDesc desc, final ServerCallbackString callback) {
        progress.onProgressStart();
        other.setEnabled(false);
        Server.addTask(desc, new ServerCallbackString() {
            @Override
            public void run() {
                progress.onProgressEnd();
                other.setEnabled(true);
                callback.set(response);
                callback.run();
            }
        });
    }
}
