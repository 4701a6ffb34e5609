/*
 * Binds IMCallback1 to a list of Integer values, which call names user ids.
 */
package nsp.im.client.api.example;

import java.util.List;

import nsp.im.client.api.callback.IMCallback1;

/**
 * Example callback for inviting member
 */
public interface MemberInviteCallback extends IMCallback1<List<Integer>> {

    @Override
    void call(List<Integer> userIds);
}
