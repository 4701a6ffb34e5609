/*
 * Binds IMCallback1 to NetworkStatus, so call receives the status as its only argument.
 */
package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.NetworkStatus;

/**
 * Example callback for network
 */
public interface NetworkCallback extends IMCallback1<NetworkStatus> {

    @Override
    void call(NetworkStatus status);
}
