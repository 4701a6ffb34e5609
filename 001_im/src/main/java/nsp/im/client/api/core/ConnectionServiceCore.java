/*
 * Manages the connection lifecycle as a state machine. The current state object is held in an
 * AtomicReference, and the public connect and disconnect methods just forward to it. Each
 * transition is claimed with compareAndSet, so only one thread performs it. A successful connect
 * starts the packet processor with a Reconnector. On an IOException the Reconnector moves the
 * state to reconnecting and retries until a connection succeeds or disconnect steps in. Every
 * status change is reported to the registered network listeners through fire.
 */
package nsp.im.client.api.core;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import nsp.common.func.SafeProc1;
import nsp.im.client.api.ConnectionService;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.NetworkStatus;
import nsp.im.proto.RealClientPacketProcessor;
import nsp.proto.io.TCPConnection;

public class ConnectionServiceCore implements ConnectionService {
  public ConnectionServiceCore(SocketAddress         addr,
                               TCPConnection         conn,
                               RealClientPacketProcessor packetProcessor) {
    this.addr               = addr;
    this.conn               = conn;
    this.packetProcessor    = packetProcessor;
    this.netListeners       = new ConcurrentHashMap<IMCallback1<NetworkStatus>, Boolean>();
    // The state constants are declared further down, but field initializers run before this
    // constructor body, so DISCONNECTED is already non-null here.
    this.state              = new AtomicReference<State>(DISCONNECTED);
  }

  @Override
  public void connect(IMCallback0 handler,
                      IMCallback0 rescuer) {
    state.get().connect(handler, rescuer);
  }

  @Override
  public void disconnect() {
    state.get().disconnect();
  }

  @Override
  public void addNetworkListener(IMCallback1<NetworkStatus> listener) {
    // The map serves as a set. Because of putIfAbsent, registering the same listener twice counts
    // as a single registration.
    netListeners.putIfAbsent(listener, true);
  }

  @Override
  public void removeNetworkListener(IMCallback1<NetworkStatus> listener) {
    netListeners.remove(listener);
  }

  private void fire(NetworkStatus status) {
    // Copying the keys first lets a listener add or remove listeners while it is being notified.
    ArrayList<IMCallback1<NetworkStatus>> toFire = new ArrayList<>(netListeners.keySet());

    for (IMCallback1<NetworkStatus> listener : toFire) {
      listener.call(status);
    }
  }

  private abstract class State {
    /**
     * The base transitions do nothing. As a result, disconnect is ignored while the state is
     * disconnected, connecting or disconnecting.
     */
    public void connect(IMCallback0 handler, IMCallback0 rescuer) {}
    public void disconnect() {}
  }

  private class Disconnected extends State {
    @Override
    public void connect(final IMCallback0 handler,
                        final IMCallback0 rescuer) {
      // If another connect has already moved the state, this call returns without calling either
      // handler or rescuer.
      if (!state.compareAndSet(DISCONNECTED, CONNECTING)) {
        return;
      }

      conn.connect(addr)
          .onSuccess(new SafeProc1<Void>() {
            @Override
            public void invoke(Void aVoid) {
              if (!state.compareAndSet(CONNECTING, CONNECTED)) {
                return;
              }

              // The processor is started before the handler and listeners are told. It receives a
              // Reconnector as its IOException callback.
              packetProcessor.start(new Reconnector());
              handler.call();
              fire(NetworkStatus.CONNECTED);
            }
          })
          .onFailure(IOException.class, new SafeProc1<IOException>() {
            @Override
            public void invoke(IOException e) {
              // The state returns to DISCONNECTED before rescuer runs, so the rescuer can call
              // connect again.
              if (!state.compareAndSet(CONNECTING, DISCONNECTED)) {
                return;
              }

              rescuer.call();
            }
          });
    }
  }

  private class Connecting extends State {
    @Override
    public void connect(IMCallback0 handler, IMCallback0 rescuer) {
      // Calling connect while connecting, connected, disconnecting or reconnecting fails at once
      // through rescuer, because all of those state classes inherit this method.
      rescuer.call();
    }
  }

  private class Disconnecting extends Connecting {}

  private class Connected extends Connecting {
    @Override
    public void disconnect() {
      // Claiming DISCONNECTING first makes concurrent disconnects run the teardown only once. It
      // also makes a later Reconnector compareAndSet from CONNECTED fail.
      if (!state.compareAndSet(CONNECTED, DISCONNECTING)) {
        return;
      }

      // The processor is stopped before the connection is closed.
      packetProcessor.stop();
      conn.close();
      state.set(DISCONNECTED);

      fire(NetworkStatus.DISCONNECTED);
    }
  }

  private class Reconnecting extends Connected {
    @Override
    public void disconnect() {
      // This is the same teardown as Connected's, claimed from RECONNECTING instead. Once it runs,
      // the retry loop's compareAndSet checks fail and retrying stops.
      if (!state.compareAndSet(RECONNECTING, DISCONNECTING)) {
        return;
      }

      packetProcessor.stop();
      conn.close();
      state.set(DISCONNECTED);

      fire(NetworkStatus.DISCONNECTED);
    }
  }

  /**
   * The processor's IOException callback. Only an error that finds the state CONNECTED starts a
   * reconnect; later errors return at once.
   */
  private class Reconnector implements SafeProc1<IOException> {
    @Override
    public void invoke(IOException e) {
      // Try to re-connect.

      if (!state.compareAndSet(CONNECTED, RECONNECTING)) {
        return;
      }

      fire(NetworkStatus.RECONNECTING);

      reconnect();
    }

    private void reconnect() {
      // The old processor and connection are shut down before every attempt, retries included.
      packetProcessor.stop();
      conn.close();

      conn.connect(addr)
          .onSuccess(new SafeProc1<Void>() {
            @Override
            public void invoke(Void aVoid) {
              if (!state.compareAndSet(RECONNECTING, CONNECTED)) {
                return;
              }

              // The same Reconnector is reused, so any later failure goes through it again.
              packetProcessor.start(Reconnector.this);
              fire(NetworkStatus.CONNECTED);
            }
          })
          .onFailure(IOException.class, new SafeProc1<IOException>() {
            @Override
            public void invoke(IOException e) {
              // Comparing RECONNECTING with itself only checks that the state is still
              // RECONNECTING. After a disconnect the check fails and retries stop.
              if (!state.compareAndSet(RECONNECTING, RECONNECTING)) {
                return;
              }

              reconnect();
            }
          });
    }
  }

  private final Disconnected DISCONNECTED = new Disconnected();
  private final Connecting   CONNECTING   = new Connecting();
  private final Connected    CONNECTED    = new Connected();
  private final Disconnecting DISCONNECTING = new Disconnecting();
  private final Reconnecting RECONNECTING = new Reconnecting();

  private final SocketAddress addr;
  private final TCPConnection conn;
  private final RealClientPacketProcessor packetProcessor;

  private final ConcurrentHashMap<IMCallback1<NetworkStatus>, Boolean> netListeners;
  private final AtomicReference<State> state;
}
