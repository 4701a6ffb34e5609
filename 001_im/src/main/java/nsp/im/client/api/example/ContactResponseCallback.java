/*
 * Binds IMCallback3 to UserData, Boolean and String, which call names the user, accepted flag and
 * message.
 */
package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback3;
import nsp.im.client.api.data.UserData;

/**
 * Example callback for contact response
 */
public interface ContactResponseCallback extends IMCallback3<UserData, Boolean, String> {

    @Override
    void call(UserData user, Boolean accepted, String message);
}
