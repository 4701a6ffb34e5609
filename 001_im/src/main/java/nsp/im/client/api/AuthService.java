package nsp.im.client.api;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.KickOffReason;

/**
 * The two logIn overloads differ only in the credential, a password string or a byte[] token, and
 * both report an Integer on success.
 */
public interface AuthService {

    void logIn(String account, String password, IMCallback1<Integer> onSuccess, IMCallback1<IMError> onError);

    void logIn(String account, byte[] token, IMCallback1<Integer> onSuccess, IMCallback1<IMError> onError);

    void getVerificationCode(String account, boolean resetPassword, String email, String phone, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    void signUp(String account, String phone, String email, byte[] avatar, String password, String nickname, String verifyCode, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    void resetPassword(String account, String email, String phone, String verifyCode, String newPassword, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    void logOut(IMCallback0 onSuccess, IMCallback1<IMError> onError);

    /**
     * Kick-off events reach these listeners, not the per-call callbacks, and carry a
     * KickOffReason.
     */
    void addKickOffListener(IMCallback1<KickOffReason> listener);

    void removeKickOffListener(IMCallback1<KickOffReason> listener);

}
