package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback1;

/**
 * Example callback for create group
 */
public interface GroupCreateCallback extends IMCallback1<Integer> {

    /**
     * groupId is a boxed Integer, matching createGroup's IMCallback1<Integer> handler type.
     */
    @Override
    void call(Integer groupId);
}
