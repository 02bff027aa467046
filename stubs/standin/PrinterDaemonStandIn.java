/*
 * Stand-in (a device): the terminal's printer daemon on localhost port 2000, speaking the
 * protocol LPSDKClass implements. A request is a command byte, a two-byte length and the data;
 * a reply is the command byte, a four-byte error code, a two-byte length and the data. It keeps
 * the 48-byte rows it was sent, prints them as a job on "start print" (writing the job out as a
 * PNG in its folder), and can be set to report no paper or overheat.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class PrinterDaemonStandIn implements AutoCloseable {

    public static final int PORT = 2000;
    public static final int STATUS_NORMAL = 504;
    public static final int STATUS_NO_PAPER = 500;
    public static final int STATUS_OVERHEAT = 501;
    public static final int FIRMWARE_VERSION = 0x00010203;
    private static final int ROW = 48;

    public volatile int status = STATUS_NORMAL;
    public volatile int density;
    private final List<byte[]> pending = new ArrayList<>();
    /** The printed jobs, each a list of 48-byte rows (384 dots, a set bit is black). */
    public final List<List<byte[]>> jobs = new ArrayList<>();
    private final File folder;
    private final ServerSocket server;
    private final Thread acceptThread;
    private final List<Socket> accepted = new ArrayList<>();

    /**
     * Listens on localhost port 2000; each printed job is written to folder as job-N.png.
     */
    public PrinterDaemonStandIn(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        acceptThread = new Thread(this::acceptLoop, "printer-daemon");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                synchronized (accepted) {
                    accepted.add(socket);
                }
                Thread t = new Thread(() -> serve(socket), "printer-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket; DataInputStream in = new DataInputStream(s.getInputStream())) {
            OutputStream out = s.getOutputStream();
            while (true) {
                int cmd = in.readUnsignedByte();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                out.write(answer(cmd, data));
                out.flush();
            }
        } catch (EOFException e) {
            // the client closed
        } catch (IOException e) {
            // the connection broke
        }
    }

    synchronized byte[] answer(int cmd, byte[] data) throws IOException {
        int error = 0;
        byte[] reply = new byte[0];
        switch (cmd) {
            case 0x30: // append rows
                if (data.length == 0 || data.length % ROW != 0) {
                    error = 22;
                } else {
                    for (int i = 0; i < data.length; i += ROW) {
                        pending.add(Arrays.copyOfRange(data, i, i + ROW));
                    }
                }
                break;
            case 0x31: // start print
                if (status != STATUS_NORMAL) {
                    error = 60;
                } else {
                    List<byte[]> job = new ArrayList<>(pending);
                    jobs.add(job);
                    writePng(job, new File(folder, "job-" + jobs.size() + ".png"));
                }
                pending.clear();
                break;
            case 0x32: // status
                reply = int4(status);
                break;
            case 0x33: // density
                density = data.length == 1 ? data[0] : 0;
                break;
            case 0x34: // firmware version
                reply = int4(FIRMWARE_VERSION);
                break;
            default:
                error = 5;
        }
        byte[] out = new byte[7 + reply.length];
        out[0] = (byte) cmd;
        System.arraycopy(int4(error), 0, out, 1, 4);
        out[5] = (byte) (reply.length >> 8);
        out[6] = (byte) reply.length;
        System.arraycopy(reply, 0, out, 7, reply.length);
        return out;
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** How many rows of a job hold at least one black dot. */
    public static int inkedRows(List<byte[]> job) {
        int n = 0;
        for (byte[] row : job) {
            for (byte b : row) {
                if (b != 0) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    public synchronized List<byte[]> lastJob() {
        return jobs.isEmpty() ? null : jobs.get(jobs.size() - 1);
    }

    static void writePng(List<byte[]> rows, File file) throws IOException {
        BufferedImage image = new BufferedImage(ROW * 8, Math.max(1, rows.size()), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < rows.size(); y++) {
            for (int x = 0; x < ROW * 8; x++) {
                boolean black = (rows.get(y)[x / 8] & (0x80 >> (x % 8))) != 0;
                image.setRGB(x, y, black ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ImageIO.write(image, "png", file);
    }

    @Override
    public void close() throws IOException {
        server.close();
        // The socket stops listening only once the blocked accept has returned.
        try {
            acceptThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (accepted) {
            for (Socket socket : accepted) {
                socket.close();
            }
        }
    }
}
