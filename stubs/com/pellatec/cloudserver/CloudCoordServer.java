// Stand-in for the cloud coordinate-conversion server that com.telrerio.client.TelreRioClient talks to
// (the real server can't be had). It listens on 127.0.0.1 (UDP) and speaks the client's frames: login
// (message 1), datum list (2), conversion records (5, or 8 in the extended format), heartbeat (254) and
// logout (255). Conversions are real map projections done with proj4j. Accounts are given on the
// command line as user:password[:conversions]; a count-limited account refuses conversions once used up.
//
// Run: java -cp ~/.m2/repository/org/locationtech/proj4j/proj4j/1.4.1/proj4j-1.4.1.jar \
//          stubs/com/pellatec/cloudserver/CloudCoordServer.java 8090 demo:demo
package com.pellatec.cloudserver;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CloudCoordServer implements Runnable {

    private static final Charset TEXT = Charset.forName("GB2312");
    private static final double WGS84_A = 6378137.0;
    private static final double WGS84_E2 = 0.00669437999014;

    /** A user account; total is the number of conversions it may run. */
    public static class Account {
        final String user;
        final String password;
        final long total;
        long used;

        public Account(String user, String password, long total) {
            this.user = user;
            this.password = password;
            this.total = total;
        }
    }

    private static class Datum {
        final String name;
        final CoordinateTransform forward;
        final CoordinateTransform inverse;

        Datum(String name, String proj4) {
            this.name = name;
            CRSFactory crsFactory = new CRSFactory();
            CoordinateReferenceSystem geographic = crsFactory.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs");
            CoordinateReferenceSystem grid = crsFactory.createFromParameters(name, proj4);
            CoordinateTransformFactory factory = new CoordinateTransformFactory();
            forward = factory.createTransform(geographic, grid);
            inverse = factory.createTransform(grid, geographic);
        }
    }

    private final DatagramSocket socket;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, Datum> datums = new LinkedHashMap<>();
    private final Map<SocketAddress, Account> sessions = new HashMap<>();

    public CloudCoordServer(int port, Iterable<Account> accountList) throws SocketException {
        for (Account account : accountList) {
            accounts.put(account.user, account);
        }
        datums.put(1, new Datum("CGCS2000 / 3-degree Gauss-Kruger CM 111E", "+proj=tmerc +lat_0=0 +lon_0=111 +k=1 +x_0=500000 +y_0=0 +ellps=GRS80 +units=m +no_defs"));
        datums.put(2, new Datum("CGCS2000 / 3-degree Gauss-Kruger CM 102E", "+proj=tmerc +lat_0=0 +lon_0=102 +k=1 +x_0=500000 +y_0=0 +ellps=GRS80 +units=m +no_defs"));
        datums.put(3, new Datum("WGS 84 / UTM zone 49N", "+proj=utm +zone=49 +datum=WGS84 +units=m +no_defs"));
        datums.put(4, new Datum("WGS 84 / UTM zone 48N", "+proj=utm +zone=48 +datum=WGS84 +units=m +no_defs"));
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                byte[] frame = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), packet.getOffset(), frame, 0, frame.length);
                byte[] reply = handle(packet.getSocketAddress(), frame);
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Answers one request frame; null when nothing is sent back. */
    byte[] handle(SocketAddress from, byte[] frame) {
        // Frame: "$$$", subtype 0, id, length of head + body (4, little-endian), head
        // [len][user][len][password], body, XOR checksum that makes the whole frame XOR to '$'.
        if (frame.length < 10 || frame[0] != '$' || frame[1] != '$' || frame[2] != '$' || frame[3] != 0) {
            return null;
        }
        byte check = 0;
        for (byte b : frame) {
            check ^= b;
        }
        if (check != '$') {
            return null;
        }
        int id = frame[4] & 0xff;
        ByteBuffer in = ByteBuffer.wrap(frame, 9, frame.length - 10).order(ByteOrder.LITTLE_ENDIAN);
        String user = readText(in);
        String password = readText(in);
        Account account = accounts.get(user);
        boolean valid = account != null && account.password.equals(password);

        switch (id) {
            case 1:
                if (valid) {
                    sessions.put(from, account);
                }
                return login(valid ? account : null, id);
            case 2:
                return datumList(valid, id);
            case 5:
            case 8:
                return convert(valid && sessions.get(from) == account ? account : null, in, id, id == 8);
            case 255:
                sessions.remove(from);
                return null;
            default:
                // 254 is the heartbeat; it needs no answer.
                return null;
        }
    }

    private byte[] login(Account account, int id) {
        LocalDate today = LocalDate.now();
        ByteBuffer body = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        body.put((byte) (account != null ? 1 : 2));  // 1 logged in, 2 login failed
        body.put((byte) 0);                            // count-limited account
        body.putLong(account != null ? account.total : 0);
        body.putLong(account != null ? account.used : 0);
        body.putInt(today.getYear());
        body.put((byte) today.getMonthValue());
        body.put((byte) today.getDayOfMonth());
        return frame(id, body.array());
    }

    private byte[] datumList(boolean valid, int id) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        putInt(body, valid ? datums.size() : 0);
        if (valid) {
            for (Map.Entry<Integer, Datum> entry : datums.entrySet()) {
                byte[] name = entry.getValue().name.getBytes(TEXT);
                putInt(body, name.length);
                body.write(name, 0, name.length);
                putInt(body, entry.getKey());
            }
        }
        putLong(body, Double.doubleToLongBits(0));
        return frame(id, body.toByteArray());
    }

    private byte[] convert(Account account, ByteBuffer in, int id, boolean extended) {
        int stampLength = in.getInt();
        byte[] stamp = new byte[stampLength];
        in.get(stamp);
        int count = in.getInt();

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        putInt(body, stamp.length);
        body.write(stamp, 0, stamp.length);
        // A request that is not logged in, names an unknown datum or exceeds the account's count
        // gets an answer without records.
        boolean refused = account == null || account.used + count > account.total;
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        int answered = 0;
        for (int i = 0; i < count; i++) {
            int recordId = in.getInt();
            int type = in.get();
            int datumId = in.getInt();
            if (extended) {
                in.get();
            }
            double x = in.getDouble();
            double y = in.getDouble();
            double z = in.getDouble();
            Datum datum = datums.get(datumId);
            if (refused || datum == null) {
                continue;
            }
            double[] result = type == 0 ? toGrid(datum, x, y, z) : toGeodetic(datum, x, y, z);
            putInt(records, recordId);
            records.write(type);
            putInt(records, datumId);
            putLong(records, Double.doubleToLongBits(result[0]));
            putLong(records, Double.doubleToLongBits(result[1]));
            putLong(records, Double.doubleToLongBits(result[2]));
            if (extended) {
                putLong(records, Double.doubleToLongBits(result[3]));
            }
            answered++;
        }
        if (answered > 0) {
            account.used += answered;
        }
        putInt(body, answered);
        byte[] r = records.toByteArray();
        body.write(r, 0, r.length);
        return frame(id, body.toByteArray());
    }

    /** Latitude and longitude in radians to north, east, height and the point scale factor. */
    static double[] toGrid(Datum datum, double lat, double lon, double h) {
        ProjCoordinate p = project(datum, lat, lon);
        // Conformal projections scale alike in every direction; measure it along the parallel.
        double step = 1e-7;
        ProjCoordinate q = project(datum, lat, lon + step);
        double sin = Math.sin(lat);
        double n = WGS84_A / Math.sqrt(1 - WGS84_E2 * sin * sin);
        double scale = Math.hypot(q.x - p.x, q.y - p.y) / (n * Math.cos(lat) * step);
        return new double[]{p.y, p.x, h, scale};
    }

    /** North, east, height to latitude and longitude in radians and height. */
    static double[] toGeodetic(Datum datum, double north, double east, double h) {
        ProjCoordinate out = new ProjCoordinate();
        datum.inverse.transform(new ProjCoordinate(east, north), out);
        return new double[]{Math.toRadians(out.y), Math.toRadians(out.x), h, 1};
    }

    private static ProjCoordinate project(Datum datum, double lat, double lon) {
        ProjCoordinate out = new ProjCoordinate();
        datum.forward.transform(new ProjCoordinate(Math.toDegrees(lon), Math.toDegrees(lat)), out);
        return out;
    }

    /** Answer frame: "$$$", 0, id, body length, body, checksum (answers carry no head). */
    private static byte[] frame(int id, byte[] body) {
        ByteBuffer out = ByteBuffer.allocate(10 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        out.put((byte) '$').put((byte) '$').put((byte) '$').put((byte) 0).put((byte) id);
        out.putInt(body.length);
        out.put(body);
        byte check = 0;
        for (int i = 0; i < out.capacity() - 1; i++) {
            check ^= out.get(i);
        }
        out.put((byte) (check ^ '$'));
        return out.array();
    }

    private static String readText(ByteBuffer in) {
        if (in.remaining() < 4) {
            return "";
        }
        int length = in.getInt();
        if (length < 0 || length > in.remaining()) {
            return "";
        }
        byte[] text = new byte[length];
        in.get(text);
        return new String(text, TEXT);
    }

    private static void putInt(ByteArrayOutputStream out, int value) {
        byte[] b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
        out.write(b, 0, 4);
    }

    private static void putLong(ByteArrayOutputStream out, long value) {
        byte[] b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array();
        out.write(b, 0, 8);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        java.util.List<Account> list = new java.util.ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            String[] parts = args[i].split(":");
            list.add(new Account(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? Long.parseLong(parts[2]) : 10000));
        }
        if (list.isEmpty()) {
            System.err.println("usage: CloudCoordServer PORT USER:PASSWORD[:CONVERSIONS] ...");
            return;
        }
        CloudCoordServer server = new CloudCoordServer(port, list);
        System.out.println("cloud coordinate server on 127.0.0.1:" + server.getPort());
        server.run();
    }
}
