/*
 * Sends authentication requests and delivers the kicked-off event. Each request method builds its
 * packet and passes it to the inherited sendPacket. The two logIn variants also pass an adapter
 * that pulls the user id out of the UserIdPacket reply, so their handler receives an Integer.
 * Every request except logOut carries genKey()'s result as its first packet field. Passwords are
 * hashed over the username plus the password before sending, the same way AccountServiceCore does.
 */
package nsp.im.client.api.core;

import nsp.common.func.SafeFunc1;
import nsp.im.client.api.AuthService;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.KickOffReason;
import nsp.im.packet.EmptyPacket;
import nsp.im.packet.KnownPackets;
import nsp.im.packet.auth.AuthPacketConsts;
import nsp.im.packet.auth.GetVerificationCodePacket;
import nsp.im.packet.auth.KickedOffPacket;
import nsp.im.packet.auth.LogInPacket;
import nsp.im.packet.auth.ResetPasswordPacket;
import nsp.im.packet.auth.SignUpPacket;
import nsp.im.packet.user.UserIdPacket;

public class AuthServiceCore extends IMApiService implements AuthService {
  public AuthServiceCore(IMApiContext context) {
    super(context);
  }

  @Override
  public void logIn(String                 username,
                    String                 password,
                    IMCallback1<Integer>   handler,
                    IMCallback1<IMError>   rescuer) {
    // The hash is built the same way as in signUp and resetPassword, so the same username and
    // password pair always yields the same hash input.
    byte[]              hash = hash(username + password);
    // The adapter passes only userId from the reply on to the handler.
    SafeFunc1<Integer, UserIdPacket> adapter = new SafeFunc1<Integer, UserIdPacket>() {
      @Override
      public Integer invoke(UserIdPacket userIdPacket) {
        return userIdPacket.userId;
      }
    };

    sendPacket(KnownPackets.LOG_IN,
               new LogInPacket(genKey(), username, hash),
               adapter, handler, rescuer);
  }

  /**
   * This variant takes a precomputed hash instead of a password. To match what the other logIn
   * sends, passHash must equal hash(username + password).
   */
  @Override
  public void logIn(String                 username,
                    byte[]                 passHash,
                    IMCallback1<Integer>   handler,
                    IMCallback1<IMError>   rescuer) {
    SafeFunc1<Integer, UserIdPacket> adapter = new SafeFunc1<Integer, UserIdPacket>() {
      @Override
      public Integer invoke(UserIdPacket userIdPacket) {
        return userIdPacket.userId;
      }
    };

    sendPacket(KnownPackets.LOG_IN,
               new LogInPacket(genKey(), username, passHash),
               adapter, handler, rescuer);
  }

  @Override
  public  void getVerificationCode(String        username,
                                   boolean       useEmail,
                                   String        phone,
                                   String        email,
                                   IMCallback0   handler,
                                   IMCallback1<IMError> rescuer) {
    // useEmail only chooses the sink code. Both phone and email are still placed in the packet.
    byte sink = useEmail ? AuthPacketConsts.USE_EMAIL : AuthPacketConsts.USE_PHONE;

    sendPacket(KnownPackets.GET_VERIFICATION_CODE,
               new GetVerificationCodePacket(genKey(), username, sink, phone, email),
               handler, rescuer);
  }

  @Override
  public void signUp(String        username,
                     String        password,
                     String        nickname,
                     byte[]        avatar,
                     String        phone,
                     String        email,
                     String        code,
                     IMCallback0   handler,
                     IMCallback1<IMError> rescuer) {
    byte[] passHash = hash(username + password);

    sendPacket(KnownPackets.SIGN_UP,
               new SignUpPacket(genKey(), username, passHash, nickname, avatar, phone, email, code),
               handler, rescuer);
  }

  @Override
  public void resetPassword(String        username,
                            String        password,
                            String        phone,
                            String        email,
                            String        code,
                            IMCallback0   handler,
                            IMCallback1<IMError> rescuer) {
    byte[] passHash = hash(username + password);

    sendPacket(KnownPackets.RESET_PASSWORD,
               new ResetPasswordPacket(genKey(), username, passHash, phone, email, code),
               handler, rescuer);
  }

  @Override
  public void logOut(IMCallback0   handler,
                     IMCallback1<IMError> rescuer) {
    // Logging out has no body, so an EmptyPacket is sent.
    sendPacket(KnownPackets.LOG_OUT, new EmptyPacket(), handler, rescuer);
  }

  @Override
  public void addKickOffListener(IMCallback1<KickOffReason> listener) {
    // Every KICKED_OFF packet maps to LOG_IN_ELSEWHERE, and the packet's fields are not read.
    addPacketListener(KnownPackets.KICKED_OFF,
        new SafeFunc1<KickOffReason, KickedOffPacket>() {
          @Override
          public KickOffReason invoke(KickedOffPacket packet) {
            return KickOffReason.LOG_IN_ELSEWHERE;
          }
        }, listener);
  }

  @Override
  public void removeKickOffListener(IMCallback1<KickOffReason> listener) {
    // Removal goes by listener instance, so pass the same object that was given to
    // addKickOffListener.
    removePacketListener(KnownPackets.KICKED_OFF, listener);
  }
}
