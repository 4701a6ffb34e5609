/*
 * Binds IMCallback1 to KickOffReason, so call receives the reason as its only argument.
 */
package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.KickOffReason;

/**
 * Example callback for kick off
 */
public interface KickOffCallback extends IMCallback1<KickOffReason> {

    @Override
    void call(KickOffReason reason);
}
