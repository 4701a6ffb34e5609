package nsp.im.proto;

import nsp.common.Outcome;
import nsp.common.func.SafeProc0;
import nsp.common.func.SafeProc1;
import nsp.common.tuple.Tuple2;

/**
 * The outcome of one request: a response, a business error code or a network error. The first
 * outcome counts; a handler chained after it still runs once.
 */
public class ResponseFuture<Q> {
    private final Outcome<Tuple2<Q, Short>> outcome = new Outcome<>();

    public ResponseFuture<Q> handleResponse(SafeProc1<Q> handler) {
        outcome.whenDone(o -> {
            if (o.get2() == null && o.get1() != null)
                handler.invoke(o.get1());
        });
        return this;
    }

    public ResponseFuture<Q> handleBusinessError(SafeProc1<Short> handler) {
        outcome.whenDone(o -> {
            if (o.get2() != null)
                handler.invoke(o.get2());
        });
        return this;
    }

    public ResponseFuture<Q> handleNetworkError(SafeProc0 handler) {
        outcome.whenDone(o -> {
            if (o.get2() == null && o.get1() == null)
                handler.invoke();
        });
        return this;
    }

    void complete(Q response, Short businessError) {
        outcome.complete(Tuple2.make(response, businessError));
    }
}
