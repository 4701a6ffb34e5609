/*
 * Declares login, verification-code, sign-up, password-reset and logout calls, plus registration
 * of kick-off listeners. Results arrive only through callbacks, with failures delivered as an
 * IMError.
 */
package nsp.im.client.api;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.KickOffReason;

public interface AuthService {

    /**
     * The two logIn overloads differ only in the credential: a password String here, a byte[]
     * token in the next one. Both succeed with a single Integer.
     */
    void logIn(String account, String password, IMCallback1<Integer> onSuccess, IMCallback1<IMError> onError);

    void logIn(String account, byte[] token, IMCallback1<Integer> onSuccess, IMCallback1<IMError> onError);

    void getVerificationCode(String username, boolean useEmail, String phone, String email, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    void signUp(String username, String password, String nickname, byte[] avatar, String phone, String email, String code, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    void resetPassword(String username, String password, String phone, String email, String code, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    void logOut(IMCallback0 onSuccess, IMCallback1<IMError> onError);

    /**
     * Kick-off listeners are added and removed in pairs and each receives a KickOffReason.
     */
    void addKickOffListener(IMCallback1<KickOffReason> listener);

    void removeKickOffListener(IMCallback1<KickOffReason> listener);

}
