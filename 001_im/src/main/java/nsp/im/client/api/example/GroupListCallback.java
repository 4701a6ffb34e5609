/*
 * Binds IMCallback1 to a list of GroupData, so call receives the groups as one list.
 */
package nsp.im.client.api.example;

import java.util.List;

import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.GroupData;

/**
 * Example callback for group list
 */
public interface GroupListCallback extends IMCallback1<List<GroupData>> {

    @Override
    void call(List<GroupData> groups);
}
