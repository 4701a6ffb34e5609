/*
 * Binds IMCallback1 to a list of MemberData, so call receives the members as one list.
 */
package nsp.im.client.api.example;

import java.util.List;

import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.MemberData;

/**
 * Example callback for member list
 */
public interface MemberListCallback extends IMCallback1<List<MemberData>> {

    @Override
    void call(List<MemberData> members);
}
