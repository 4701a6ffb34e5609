/*
 * Binds IMCallback1 to a list of UserData, so call receives the users as one list.
 */
package nsp.im.client.api.example;

import java.util.List;

import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.UserData;

/**
 * Example callback for search user
 */
public interface UserSearchCallback extends IMCallback1<List<UserData>> {

    @Override
    void call(List<UserData> users);
}
