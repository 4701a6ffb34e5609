/*
 * Implements AuthService with every method body left empty. The log-in, sign-up, reset,
 * verification and log-out calls never reach their handler or rescuer, and the kick-off listener
 * methods keep no list, so a registered listener is never called.
 */
package nsp.im.client.api.stub;

import nsp.im.client.api.AuthService;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.KickOffReason;

/**
 * Stub for auth service
 */
public class AuthServiceStub implements AuthService {

    @Override
    public void logIn(String username, String password, IMCallback1<Integer> handler,
                      IMCallback1<IMError> rescuer) {

    }

    /**
     * Overload of logIn that takes a byte array in place of a plain password string; it does
     * nothing either.
     */
    @Override
    public void logIn(String username, byte[] passHash, IMCallback1<Integer> handler,
                      IMCallback1<IMError> rescuer) {

    }

    @Override
    public void getVerificationCode(String username, boolean useEmail, String phone, String email,
                                    IMCallback0 handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void signUp(String username, String password, String nickname, byte[] avatar, String phone,
                       String email, String code, IMCallback0 handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void resetPassword(String username, String password, String phone, String email,
                              String code, IMCallback0 handler,
                              IMCallback1<IMError> rescuer) {

    }

    @Override
    public void logOut(IMCallback0 handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void addKickOffListener(IMCallback1<KickOffReason> listener) {

    }

    /**
     * Removing is a no-op, matching add, which stores nothing; removing an unknown or null
     * listener has no effect.
     */
    @Override
    public void removeKickOffListener(IMCallback1<KickOffReason> listener) {

    }
}
