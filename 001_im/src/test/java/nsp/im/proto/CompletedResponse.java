package nsp.im.proto;

/** Test helper: a finished ResponseFuture; no response and no code is a network failure. */
public class CompletedResponse {
    public static <Q> ResponseFuture<Q> of(Q response, Short businessError) {
        ResponseFuture<Q> f = new ResponseFuture<>();
        f.complete(response, businessError);
        return f;
    }
}
