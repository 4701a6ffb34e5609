/*
 * Sends account-changing requests. Each method builds one request packet from its arguments and
 * passes it to the inherited sendPacket under a fixed KnownPackets type, along with the caller's
 * success handler and error rescuer. No method here reads a reply body, so every handler takes no
 * arguments. Passwords are not sent as given: changePassword sends only hashes of the username
 * joined with each password.
 */
package nsp.im.client.api.core;

import nsp.im.client.api.AccountService;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.IMError;
import nsp.im.packet.KnownPackets;
import nsp.im.packet.account.ChangeAvatarPacket;
import nsp.im.packet.account.ChangeNicknamePacket;
import nsp.im.packet.account.ChangePasswordPacket;
import nsp.im.packet.account.ChangeVerifierPacket;
import nsp.im.packet.account.RequestVerifierChangePacket;

public class AccountServiceCore extends IMApiService implements AccountService {
  public AccountServiceCore(IMApiContext context) {
    super(context);
  }

  @Override
  public void changeNickname(String        nickname,
                             IMCallback0   handler,
                             IMCallback1<IMError> rescuer) {
    sendPacket(KnownPackets.CHANGE_NICKNAME,
               new ChangeNicknamePacket(nickname),
               handler, rescuer);
  }

  @Override
  public void changeAvatar(byte[]        avatar,
                           IMCallback0   handler,
                           IMCallback1<IMError> rescuer) {
    sendPacket(KnownPackets.CHANGE_AVATAR,
               new ChangeAvatarPacket(avatar),
               handler, rescuer);
  }

  @Override
  public void changePassword(String        username,
                             String        oldPassword,
                             String        newPassword,
                             IMCallback0   handler,
                             IMCallback1<IMError> rescuer) {
    // The hash input is the username followed by the password, so "amy" with "pw1" hashes
    // "amypw1". This matches how logIn and signUp in AuthServiceCore build their hashes, so the
    // username must be the same one used there.
    byte[] oldHash = hash(username + oldPassword);
    byte[] newHash = hash(username + newPassword);

    sendPacket(KnownPackets.CHANGE_PASSWORD,
               new ChangePasswordPacket(oldHash, newHash),
               handler, rescuer);
  }

  @Override
  public void requestVerifierChange(boolean         useEmail,
                                    boolean         usePhone,
                                    IMCallback0     handler,
                                    IMCallback1<IMError> rescuer) {
    // The flags map to a code. Both true gives 0x11, email only gives 0x01, phone only gives 0x00,
    // and neither gives 0xFF. The cast stores 0xFF as byte -1.
    byte methods = (byte)(useEmail ? (usePhone ? 0x11 : 0x01) : (usePhone ? 0x00 : 0xFF));

    sendPacket(KnownPackets.REQUEST_VERIFIER_CHANGE,
               new RequestVerifierChangePacket(methods),
               handler, rescuer);
  }

  @Override
  public void changeVerifier(String        phone,
                             String        email,
                             String        code,
                             IMCallback0   handler,
                             IMCallback1<IMError> rescuer) {
    sendPacket(KnownPackets.CHANGE_VERIFIER,
               new ChangeVerifierPacket(phone, email, code),
               handler, rescuer);
  }
}
