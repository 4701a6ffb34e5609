/*
 * Implements ConnectionService with empty methods: connect calls neither callback, disconnect does
 * nothing, and network listeners are not kept.
 */
package nsp.im.client.api.stub;

import nsp.im.client.api.ConnectionService;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.NetworkStatus;

/**
 * Stub for connection service
 */
public class ConnectionServiceStub implements ConnectionService {

    /**
     * Unlike the other stubs here, the rescuer is an IMCallback0 and so takes no error argument.
     */
    @Override
    public void connect(IMCallback0 handler, IMCallback0 rescuer) {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void addNetworkListener(IMCallback1<NetworkStatus> listener) {

    }

    @Override
    public void removeNetworkListener(IMCallback1<NetworkStatus> listener) {

    }
}
