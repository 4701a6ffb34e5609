package nsp.im.proto;

import java.util.ArrayList;
import java.util.List;

import nsp.common.func.SafeProc0;
import nsp.common.func.SafeProc1;

/**
 * The outcome of one request: a response, a business error code or a network error. The first
 * outcome counts; a handler chained after it still runs once.
 */
public class ResponseFuture<Q> {
    private boolean done;
    private Q response;
    private Short businessError;
    private final List<Runnable> waiting = new ArrayList<>();

    public ResponseFuture<Q> handleResponse(SafeProc1<Q> handler) {
        return whenDone(() -> {
            if (businessError == null && response != null)
                handler.invoke(response);
        });
    }

    public ResponseFuture<Q> handleBusinessError(SafeProc1<Short> handler) {
        return whenDone(() -> {
            if (businessError != null)
                handler.invoke(businessError);
        });
    }

    public ResponseFuture<Q> handleNetworkError(SafeProc0 handler) {
        return whenDone(() -> {
            if (businessError == null && response == null)
                handler.invoke();
        });
    }

    void complete(Q response, Short businessError) {
        List<Runnable> toRun;
        synchronized (this) {
            if (done)
                return;
            done = true;
            this.response = response;
            this.businessError = businessError;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        toRun.forEach(Runnable::run);
    }

    private ResponseFuture<Q> whenDone(Runnable r) {
        synchronized (this) {
            if (!done) {
                waiting.add(r);
                return this;
            }
        }
        r.run();
        return this;
    }
}
