/*
 * Declares opening and closing the connection and subscribing to NetworkStatus changes. Failure to
 * connect is reported through a no-argument callback, not an IMError.
 */
package nsp.im.client.api;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.NetworkStatus;

public interface ConnectionService {

    void connect(IMCallback0 onSuccess, IMCallback0 onFailure);

    void disconnect();

    void addNetworkListener(IMCallback1<NetworkStatus> listener);

    void removeNetworkListener(IMCallback1<NetworkStatus> listener);

}
