package stubs.servers;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the tinting machine on its Wi-Fi link (what the app's TCPclient talks to). It
 * listens on 127.0.0.1 only and answers each frame as the machine does, computed from the frame:
 * it echoes the two-digit code at once (never the payload), then sends each status code as its own
 * write, 30 ms apart, on the connection that sent the frame:
 * <ul>
 * <li>24 check can: 63 (can present) or 67 (no can, see {@link #canPresent});</li>
 * <li>01 dispense / 22 calibration dispense: one 83 as it finishes each canister position in
 * turn, up to the last one with pulses (the n-th 83 is canister n), then 56 (done);</li>
 * <li>30 remove can: 57; 07 home: 85; 05 / 06 valve: 87 / 88; 16 nozzle: 86; 09 / 10 / 12 pump:
 * 83; 04 / 13 / 14 / 15 purge: 90; 25 chip version: the four version characters;</li>
 * <li>03 with a 32-character mask goes to the first selected can (83); each further 03 (or 03 01)
 * goes to the next selected can (83) or, after the last, home (85); 03 00 goes home (85);</li>
 * <li>every other code (02, 08, 11, 17, 19, 20, 21, 23, 62...) is echoed only.</li>
 * <li>with {@link #valveFault} set, a move (03, 07) answers 80 (set the valve) instead.</li>
 * </ul>
 * Run it on its own with {@code java stubs/servers/MachineStandIn.java <port>}; tests start it
 * in-process with {@code new MachineStandIn(0)} (an ephemeral port) and read {@link #received}.
 */
public class MachineStandIn implements Closeable {

    /** The firmware version reported to command 25 (shown by the app as 2.1.05). */
    public static final String VERSION = "2105";

    /** Whether a can stands under the nozzle (answer to 24). */
    public volatile boolean canPresent = true;

    /** Whether the valve is out of its position: then a move (03, 07) answers 80 instead. */
    public volatile boolean valveFault = false;

    /** Every frame received, code and payload, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public final int port;
    private final ServerSocket server;

    public MachineStandIn(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        this.port = server.getLocalPort();
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "machine-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public static void main(String[] args) throws Exception {
        MachineStandIn machine = new MachineStandIn(Integer.parseInt(args[0]));
        System.out.println("Machine stand-in listening on 127.0.0.1:" + machine.port);
        Thread.currentThread().join();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread link = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "machine-link");
                link.setDaemon(true);
                link.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One connection: what has arrived and not yet been read as a frame, and the fill round. */
    private static class Link {
        Socket socket;
        InputStream in;
        OutputStream out;
        StringBuilder pending = new StringBuilder();
        int cansLeft;
    }

    private void serve(Socket socket) {
        Link link = new Link();
        try {
            link.socket = socket;
            link.in = socket.getInputStream();
            link.out = socket.getOutputStream();
            while (true) {
                fill(link, 2, 0);
                String code = take(link, 2);
                send(link, code);
                String payload = "";
                int length = payloadLength(code);
                if (length > 0) {
                    fill(link, length, 0);
                    payload = take(link, length);
                } else if (code.equals("03") && fill(link, 2, 300)) {
                    // a can mask (32 characters) or "01" / "00", written 50 ms after the code
                    if (fill(link, 32, 150)) {
                        payload = take(link, 32);
                    } else if (link.pending.charAt(0) == '0'
                            && (link.pending.charAt(1) == '0' || link.pending.charAt(1) == '1')) {
                        payload = take(link, 2);
                    }
                }
                received.add(code + payload);
                for (String status : answer(link, code, payload)) {
                    Thread.sleep(30);
                    send(link, status);
                }
            }
        } catch (Exception e) {
            // the app closed the link
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static int payloadLength(String code) {
        switch (code) {
            case "01":
                return 98; // 16 x 6 pulses + 2 agitation
            case "22":
                return 100; // 2 cylinder + 16 x 6 pulses + 2
            case "04":
            case "13":
            case "14":
            case "15":
                return 36; // 32 mask + 4 quantity
            case "17":
                return 4; // 2 idle + 2 interval
            default:
                return 0;
        }
    }

    private List<String> answer(Link link, String code, String payload) {
        List<String> statuses = new ArrayList<String>();
        if (valveFault && (code.equals("03") || code.equals("07"))) {
            statuses.add("80");
            return statuses;
        }
        switch (code) {
            case "24":
                statuses.add(canPresent ? "63" : "67");
                break;
            case "01":
            case "22":
                String pulses = payload.substring(payload.length() - 98, payload.length() - 2);
                int last = 0;
                for (int i = 1; i <= 16; i++) {
                    if (hex(pulses.substring(6 * (i - 1), 6 * i)) > 0) {
                        last = i;
                    }
                }
                for (int i = 1; i <= last; i++) {
                    statuses.add("83");
                }
                statuses.add("56");
                break;
            case "30":
                statuses.add("57");
                break;
            case "07":
                statuses.add("85");
                break;
            case "05":
                statuses.add("87");
                break;
            case "06":
                statuses.add("88");
                break;
            case "16":
                statuses.add("86");
                break;
            case "09":
            case "10":
            case "12":
                statuses.add("83");
                break;
            case "04":
            case "13":
            case "14":
            case "15":
                statuses.add("90");
                break;
            case "25":
                statuses.add(VERSION);
                break;
            case "03":
                if (payload.length() == 32) {
                    link.cansLeft = 0;
                    for (int i = 0; i < 32; i += 2) {
                        if (payload.startsWith("01", i)) {
                            link.cansLeft++;
                        }
                    }
                } else if (payload.equals("00")) {
                    link.cansLeft = 0;
                } else {
                    link.cansLeft--;
                }
                statuses.add(link.cansLeft > 0 ? "83" : "85");
                break;
            default:
                break;
        }
        return statuses;
    }

    /** Hex with a-f written as : ; < = > ? */
    private static int hex(String digits) {
        int value = 0;
        for (char c : digits.toCharArray()) {
            value = value * 16 + (c - '0');
        }
        return value;
    }

    /** Reads until n characters are waiting; false if timeoutMs (0: none) passes first. */
    private static boolean fill(Link link, int n, int timeoutMs) throws IOException {
        link.socket.setSoTimeout(timeoutMs);
        byte[] buffer = new byte[256];
        while (link.pending.length() < n) {
            int count;
            try {
                count = link.in.read(buffer);
            } catch (SocketTimeoutException e) {
                return false;
            }
            if (count < 0) {
                throw new EOFException();
            }
            link.pending.append(new String(buffer, 0, count, StandardCharsets.US_ASCII));
        }
        return true;
    }

    private static String take(Link link, int n) {
        String text = link.pending.substring(0, n);
        link.pending.delete(0, n);
        return text;
    }

    private static void send(Link link, String text) throws IOException {
        link.out.write(text.getBytes(StandardCharsets.US_ASCII));
        link.out.flush();
    }
}
