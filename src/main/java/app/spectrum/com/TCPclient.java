package app.spectrum.com;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The machine link over Wi-Fi: a TCP connection to the preferences IPAddress:Port. WifiComm builds
 * the frames and writes them through this link; what the machine sends back goes to the listener.
 * Every callback runs on the main thread; connecting and writing run in order on one background
 * thread, and reading on a thread of its own.
 */
public class TCPclient {

    public interface OnEventListener<T> {
        void onSuccess(T data);

        void onFailure(Exception e);
    }

    public interface OnEventNetworkSetup<T> {
        void onSuccess(T data);

        void onFailure(Exception e);
    }

    private static final int CONNECT_TIMEOUT = 5000;

    /** The two-character code of the last frame written, as MachineComm.currentCommandData. */
    public static volatile String currentCommandData = "";

    private final OnEventListener<String> listener;
    private final OnEventNetworkSetup<String> setup;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object received = new Object();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final WifiComm wifiComm = new WifiComm();
    private volatile Socket socket;
    private volatile boolean stopped;

    public TCPclient(Context context, OnEventListener<String> listener, OnEventNetworkSetup<String> setup) {
        this.listener = listener;
        this.setup = setup;
        wifiComm.networktask = this;
    }

    /** Connects; commands sent before the connection is made wait for it. */
    public void execute() {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    private void connect() {
        PreferenceCommon preferences = PreferenceCommon.getInstance();
        try {
            Socket connection = new Socket();
            connection.connect(new InetSocketAddress(preferences.getIPAddress(),
                    Integer.parseInt(preferences.getPort())), CONNECT_TIMEOUT);
            socket = connection;
            if (stopped) {
                connection.close();
                return;
            }
            preferences.setWifiConnection("true");
            onMain(new Runnable() {
                @Override
                public void run() {
                    setup.onSuccess("Connected");
                }
            }, null);
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            }, "TCPclient-read");
            reader.setDaemon(true);
            reader.start();
        } catch (final Exception e) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    setup.onFailure(e);
                }
            }, null);
        }
    }

    private void read() {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = socket.getInputStream();
            int count;
            while ((count = in.read(buffer)) != -1) {
                final String chunk = new String(buffer, 0, count, StandardCharsets.US_ASCII);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(chunk);
                    }
                }, received);
            }
        } catch (final IOException e) {
            if (!stopped) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(e);
                    }
                }, null);
            }
        }
    }

    private void onMain(Runnable callback, Object token) {
        mainHandler.postAtTime(callback, token, android.os.SystemClock.uptimeMillis());
    }

    /**
     * Builds the frame with WifiComm and writes it after the commands sent before it. Once the link
     * is stopped nothing goes out, as on a closed socket.
     */
    public void SendCommand(final int command, final String... data) {
        try {
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    wifiComm.SendCommand(command, data);
                }
            });
        } catch (RejectedExecutionException e) {
            Log.d("TCPclient", "Link stopped, command " + command + " not sent");
        }
    }

    /** Called by WifiComm for each part of a frame. */
    void write(String data) throws IOException {
        currentCommandData = WifiComm.currentCommandData;
        OutputStream out = socket.getOutputStream();
        out.write(data.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** Drops what the machine sent that has not reached the listener yet. */
    public void ClearBuffer() {
        mainHandler.removeCallbacksAndMessages(received);
    }

    public void stopClient() throws IOException {
        stopped = true;
        PreferenceCommon.getInstance().setWifiConnection("false");
        writer.shutdown();
        if (socket != null) {
            socket.close();
        }
    }
}
