/*
 * Routes a ResponseFuture's failures to a caller's rescuer. Business errors arrive as short status
 * codes and are mapped to IMError by getErrorFromReason. A mapped error is passed on only if it is
 * among those given to the constructor; any other is logged. Network errors always reach the
 * rescuer as BAD_NETWORK.
 */
package nsp.im.client.api.core;

import java.util.logging.Level;
import java.util.logging.Logger;

import nsp.common.func.SafeProc0;
import nsp.common.func.SafeProc1;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.IMError;
import nsp.im.packet.ErrorCodes;
import nsp.im.proto.ResponseFuture;

public class ErrorHandler {
  public ErrorHandler(IMCallback1<IMError> rescuer, IMError... errors) {
    this.rescuer = rescuer;
    this.errors  = errors;
  }

  public void handle(ResponseFuture<?> response) {
    response
        .handleBusinessError(new SafeProc1<Short>() {
          @Override
          public void invoke(Short stcode) {
            // rescuer is called once per matching entry, so an error listed twice is delivered
            // twice. An empty list sends every business error to the log instead.
            boolean found = false;
            IMError err = getErrorFromReason(stcode);

            for(IMError error : errors) {
              if (error == err) {
                rescuer.call(err); found = true;
              }
            }

            if (!found) {
              // The code is logged in hex, so 0x1f appears as "1f". A negative short sign-extends,
              // so -1 appears as "ffffffff".
              logger.log(Level.WARNING, "Unknown Failure: {0}", Integer.toHexString(stcode));
            }
          }
        })
        .handleNetworkError(new SafeProc0() {
          @Override
          public void invoke() {
            rescuer.call(IMError.BAD_NETWORK);
          }
        });
  }

  /**
   * Many malformed-field and overlong-field codes collapse into MALFORMED_FIELD. Any unlisted code
   * returns UNKNOWN, which reaches a rescuer only if UNKNOWN was passed to the constructor.
   */
  public static IMError getErrorFromReason(short reason) {
    switch (reason) {
      case ErrorCodes.INVALID_CREDENTIAL:
        return IMError.INVALID_CREDENTIAL;

      case ErrorCodes.USERNAME_CONFLICT:
        return IMError.USERNAME_CONFLICT;

      case ErrorCodes.MALFORMED_GROUP_NAME:
      case ErrorCodes.OVERLONG_USERNAME:
      case ErrorCodes.MALFORMED_NICKNAME:
      case ErrorCodes.MALFORMED_USERNAME:
      case ErrorCodes.OVERLONG_AVATAR:
      case ErrorCodes.OVERLONG_NICKNAME:
      case ErrorCodes.MALFORMED_PHONE_NUM:
      case ErrorCodes.OVERLONG_EMAIL:
      case ErrorCodes.MALFORMED_EMAIL:
      case ErrorCodes.OVERLONG_GROUP_NAME:
      case ErrorCodes.OVERLONG_MEMBER_NAME:
        return IMError.MALFORMED_FIELD;

      case ErrorCodes.DUPLICATE_CONTACT:
        return IMError.ALREADY_CONTACT;

      case ErrorCodes.INVALID_USER:
        return IMError.NO_SUCH_USER;

      case ErrorCodes.INVALID_GROUP:
        return IMError.NO_SUCH_GROUP;

      case ErrorCodes.OVERLONG_FILE:
        return IMError.MALFORMED_MESSAGE;

      case ErrorCodes.INVALID_CONTACT:
        return IMError.NOT_CONTACT;
    }

    return IMError.UNKNOWN;
  }

  private static final Logger logger = Logger.getLogger(ErrorHandler.class.getName());

  private final IMCallback1<IMError> rescuer;
  private final IMError[]            errors;
}
