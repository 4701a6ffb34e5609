/*
 * Binds IMCallback1 to UserData, so call receives one user as its only argument.
 */
package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.UserData;

/**
 * Example callback for querying user
 */
public interface UserQueryCallback extends IMCallback1<UserData> {

    @Override
    void call(UserData user);
}
