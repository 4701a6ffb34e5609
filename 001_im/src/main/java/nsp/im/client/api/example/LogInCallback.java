/*
 * Binds IMCallback1 to Integer, which call names the user id.
 */
package nsp.im.client.api.example;

import nsp.im.client.api.callback.IMCallback1;

/**
 * Example callback for login
 */
public interface LogInCallback extends IMCallback1<Integer> {

    @Override
    void call(Integer userId);
}
