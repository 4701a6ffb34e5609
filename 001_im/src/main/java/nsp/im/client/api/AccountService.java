/*
 * Declares the asynchronous account-editing calls; none returns a value, and each reports its
 * outcome through a no-argument success callback or an error callback that receives an IMError.
 */
package nsp.im.client.api;

import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.IMError;

public interface AccountService {

    void changeNickname(String newNickname, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    void changeAvatar(byte[] newAvatar, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    /**
     * Unlike the other calls here, this one takes a username alongside the old and new passwords.
     */
    void changePassword(String username, String oldPassword, String newPassword, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    void requestVerifierChange(boolean useEmail, boolean usePhone, IMCallback0 onSuccess, IMCallback1<IMError> onError);

    void changeVerifier(String phone, String email, String code, IMCallback0 onSuccess, IMCallback1<IMError> onError);

}
