/*
 * Implements AccountService with five methods whose bodies are all empty. None of them calls its
 * handler or its rescuer, so a caller waiting on either callback gets no reply, and no argument is
 * read or checked.
 */
package nsp.im.client.api.stub;

import nsp.im.client.api.AccountService;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.IMError;

/**
 * Stub for account service
 */
public class AccountServiceStub implements AccountService {

    @Override
    public void changeNickname(String nickname, IMCallback0 handler, IMCallback1<IMError> rescuer) {

    }

    @Override
    public void changeAvatar(byte[] avatar, IMCallback0 handler, IMCallback1<IMError> rescuer) {

    }

    /**
     * The username and both the old and new passwords are ignored, and nothing is sent anywhere.
     */
    @Override
    public void changePassword(String username, String oldPassword, String newPassword, IMCallback0 handler,
                               IMCallback1<IMError> rescuer) {

    }

    @Override
    public void requestVerifierChange(boolean useEmail, boolean usePhone, IMCallback0 handler,
                                      IMCallback1<IMError> rescuer) {

    }

    @Override
    public void changeVerifier(String phone, String email, String code, IMCallback0 handler,
                               IMCallback1<IMError> rescuer) {

    }
}
