/*
 * Binds IMCallback2 to UserData and String, which call names the user and the message.
 */
package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback2;
import nsp.im.client.api.data.UserData;

/**
 * Example callback for contact request
 */
public interface ContactRequestCallback extends IMCallback2<UserData, String> {

    @Override
    void call(UserData user, String message);
}
