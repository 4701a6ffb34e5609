/*
 * Binds IMCallback1 to GroupData, so call receives a single group as its one argument.
 */
package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.GroupData;

/**
 * Example callback for group query
 */
public interface GroupQueryCallback extends IMCallback1<GroupData> {

    @Override
    void call(GroupData group);
}
