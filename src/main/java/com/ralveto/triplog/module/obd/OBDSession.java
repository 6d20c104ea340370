/*
 * Opens a Bluetooth RFCOMM serial link to an OBD-II adapter and reads a distance value and the VIN
 * through text commands. readVinAndDistance drives the flow. openSocket connects once and runs an
 * AT setup sequence. After that, each query pairs sendCommand with readResponse, which blocks
 * until the adapter's '>' prompt and returns the reply as trimmed lines. Parsers turn those hex
 * lines into bytes, a PID support bitmap, a distance number or VIN characters. The socket and both
 * streams are shared state, set by openSocket and cleared by close, so every command needs a
 * successful openSocket first.
 */
package com.ralveto.triplog.module.obd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.text.TextUtils;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.util.IOUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.UUID;

/**
 * Talks to an ELM327-style OBD-II adapter over a Bluetooth serial connection.
 */
public class OBDSession {

    /**
     * AT commands sent during openSocket's setup; with echo, spaces and headers off, the parsers
     * below expect replies as unspaced hex such as "41310102".
     */
    private static final String COMMAND_ADAPTIVE_TIMING = "atat1";
    private static final String COMMAND_DESCRIBE_PROTOCOL = "atdpn";
    private static final String COMMAND_ECHO_OFF = "ate0";
    private static final String COMMAND_HEADERS_OFF = "ath0";
    private static final String COMMAND_MEMORY_OFF = "atm0";
    private static final String COMMAND_PROTOCOL_SEARCH = "atsp0";
    private static final String COMMAND_RESET = "atz";
    private static final String COMMAND_RESPONSE_TIMEOUT = "atst62";
    private static final String COMMAND_SPACES_OFF = "ats0";

    private final Context context;
    private InputStreamReader inputStreamReader;
    private OutputStream outputStream;
    private BluetoothSocket socket;
    private final String address;

    public OBDSession(Context context, String obdBluetoothAddress) {
        this.context = context.getApplicationContext();
        this.address = obdBluetoothAddress;
    }

    /**
     * Closes the reader, the stream and the socket, ignoring errors, and nulls each one so the
     * next openSocket reconnects and reruns setup.
     */
    public void close() {
        IOUtils.closeQuietly(inputStreamReader);
        inputStreamReader = null;

        IOUtils.closeQuietly(outputStream);
        outputStream = null;

        IOUtils.closeQuietly(socket);
        socket = null;
    }

    /**
     * Reads the distance before the VIN, so a distance failure throws before any VIN command is
     * sent; the timestamp is taken only after both succeed.
     */
    public OBDUtils.OBDData readVinAndDistance() throws IOException {
        openSocket();
        OBDUtils.OBDData obdData = new OBDUtils.OBDData();
        obdData.distance = getDistanceTraveled();
        obdData.vin = getVin();
        obdData.timestamp = System.currentTimeMillis();
        return obdData;
    }

    /**
     * Two hex characters per byte, high digit first: "4F31" gives {0x4F, 0x31}. Returns null for
     * an odd length or any non-hex character, and an empty array for an empty string; callers skip
     * null.
     */
    static byte[] toBytes(String s) {
        byte[] bytes;
        if (s.length() % 2 != 0) {
            bytes = null;
        } else {
            bytes = new byte[s.length() / 2];
            for (int i = 0; i < s.length(); i += 2) {
                int high = Character.digit(s.charAt(i), 16);
                int low = Character.digit(s.charAt(i + 1), 16);
                if (high < 0 || low < 0) {
                    return null;
                }
                byte value = (byte) (high << 4 | low);
                bytes[i / 2] = value;
            }
        }
        return bytes;
    }

    /**
     * Mode 09, PID 02
     */
    private String getVin() throws IOException {
        // PIDs supported [01 - 20]
        sendCommand("0900");
        // The "4900" bitmap covers PIDs 01 to 20, so PID 02 is index 1, the second bit of the
        // first byte.
        List<String> list = readResponse();
        if (!isPidSupported(2, 1, "4900", list)) {
            throw new OBDUnsupportedFeatureException(OBDUnsupportedFeatureException.Feature.VIN);
        }

        sendCommand("0902");
        list = readResponse();
        String vin = extractVin(list);
        if (TextUtils.isEmpty(vin)) {
            throw new IOException("Failed reading mileage");
        }
        return vin;
    }

    /**
     * Dispatches on the first line starting with "0:", "4902" or "7E" and passes the whole list to
     * that parser; an empty result makes getVin throw.
     */
    private String extractVin(List<String> lines) {
        for (String line : lines) {
            if (line.startsWith("0:")) {
                return parseCanVin(lines);
            } else if (line.startsWith("4902")) {
                return parseNonCanVin(lines);
            } else if (line.startsWith("7E")) {
                return parseRawVin(lines);
            }
        }
        return "";
    }

    /**
     * Only lines with a colon count. While nothing has been appended, 6 is added to the colon
     * position to pass "490201"; then 1 more skips the colon. For "0:490201314334" this leaves
     * "314334", which gives "1C4".
     */
    String parseCanVin(List<String> lines) {
        StringBuilder vinBuilder = new StringBuilder();
        for (String s : lines) {
            // "0: 49 02 01 31 43 34 "
            // "2: 42 45 42 45 4C 35 "
            int idx = s.indexOf(':');
            if (idx == -1) {
                continue;
            }
            if (vinBuilder.length() == 0) {
                // On the first line also skip the 6-character "490201" header
                idx += 6;
            }
            // Skip the ':' after the line index
            idx += 1;
            String vinInBytes = s.substring(idx);
            byte[] bytes = toBytes(vinInBytes);
            if (bytes != null) {
                //fill it in
                for (byte b : bytes) {
                    vinBuilder.appendCodePoint(b);
                }
            }
        }
        return vinBuilder.toString();
    }

    /**
     * Extract VIN for OBD-II protocol 4(ISO 14230-4 KWP 5 BAUD INIT) and 5(ISO 14230-4 KWP FAST INIT).
     */
    String parseNonCanVin(List<String> lines) {
        // Uses only "4902" lines: 12 leading characters are dropped until something has been
        // appended, 6 afterwards. For "49020100000031" the first pass decodes "31" to "1".
        StringBuilder vinBuilder = new StringBuilder();
        for (String s : lines) {
            if (!s.startsWith("4902")) {
                continue;
            }
            int idx;
            if (vinBuilder.length() == 0) {
                idx = 12; // first line carries a longer header
            } else {
                idx = 6;
            }
            s = s.substring(idx);
            byte[] bytes = toBytes(s);
            if (bytes != null) {
                //fill it in
                for (byte b : bytes) {
                    vinBuilder.appendCodePoint(b);
                }
            }
        }
        return vinBuilder.toString();
    }

    /**
     * Extract VIN from response lines that start with a "7E" CAN header.
     */
    String parseRawVin(List<String> lines) {
        // Same scheme for "7E" lines: 13 characters are dropped until something has been appended,
        // then 5.
        StringBuilder vinBuilder = new StringBuilder();
        for (String s : lines) {
            if (!s.startsWith("7E")) {
                continue;
            }
            int idx;
            if (vinBuilder.length() == 0) {
                idx = 13; // first line carries a longer header
            } else {
                idx = 5;
            }
            s = s.substring(idx);

            byte[] bytes = toBytes(s);
            if (bytes != null) {
                //fill it in
                for (byte b : bytes) {
                    vinBuilder.appendCodePoint(b);
                }
            }
        }
        return vinBuilder.toString();
    }

    /**
     * @return The vehicle's distance traveled since codes were cleared.
     */
    private int getDistanceTraveled() throws IOException {
        // Mode 01. PID 00 - PIDs supported [01 - 20]
        sendCommand("0100");
        // Index 0x20 - 1 = 31, the last bit of the fourth byte, tells whether the 0120 range query
        // is available.
        List<String> list = readResponse();
        boolean supported = isPidSupported(0x20, 1, "4100", list);

        // Describe protocol as a number
        sendCommand(COMMAND_DESCRIBE_PROTOCOL);
        waitForPrompt();

        if (!supported) {
            throw new OBDUnsupportedFeatureException(OBDUnsupportedFeatureException.Feature.DISTANCE);
        }

        // Mode 01. PID 20 - PIDs supported [21 - 40]
        sendCommand("0120");
        list = readResponse();
        // PID 0x31 relative to range start 0x21 is index 16, the top bit of the third byte.
        supported = isPidSupported(0x31, 0x21, "4120", list);
        if (!supported) {
            throw new OBDUnsupportedFeatureException(OBDUnsupportedFeatureException.Feature.DISTANCE);
        }

        // Mode 01, PID 31 - Distance traveled since codes cleared
        sendCommand("0131");
        list = readResponse();
        int distance = extractDistance(list);
        if (distance < 0) {
            throw new IOException(FlavorUtils.getString(R.string.obd_distance_traveled_failed));
        }
        return distance;
    }

    /**
     * A matching line needs at least 12 characters: a 4-character code plus 8 hex digits for four
     * bytes. Each decoded bitmap is written into the same BitSet and the bit at pid - pidStart is
     * tested, so a later line can still report support. Logs only when some bitmap was read but
     * the bit was clear.
     */
    private boolean isPidSupported(int pid, int pidStart, String responseCode, List<String> lines) {
        boolean attempted = false;
        BitSet bitSet = new BitSet();
        for (String s : lines) {
            if (s.startsWith(responseCode)) {
                // Response code followed by a 4-byte bitmap of supported PIDs
                if (s.length() < 12) {
                    continue;
                }

                byte[] bytes = toBytes(s.substring(4));
                if (bytes == null) {
                    continue;
                }

                addSupportedPids(bitSet, bytes);
                attempted = true;
                int i = pid - pidStart;
                if (bitSet.get(i)) {
                    return true;
                }
            }
        }
        if (attempted) {
            LogUtils.log(context, String.format("obd unsupported pid: 0x%X", (byte) (pid & 0xff)));
        }
        return false;
    }

    /**
     * Byte i, bit j (j = 0 is the 0x80 bit) maps to index i*8 + j, writing clear bits too; 0x80 in
     * byte 0 marks the range's first PID.
     */
    private void addSupportedPids(BitSet bitSet, byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            for (int j = 0, x = 0x80; j < 8; j++, x >>= 1) {
                boolean bit = ((b & x) > 0);
                int idx = i * 8 + j;
                bitSet.set(idx, bit);
            }
        }
    }

    private int extractDistance(List<String> lines) {
        int result = -1;
        for (String line : lines) {
            byte[] bytes;
            // Two data bytes A and B combine as A*256 + B: "41310102" gives 258. Each usable line
            // overwrites result, so the last one wins; with none, -1 is returned.
            if (line.startsWith("4131") && line.length() >= 8) {
                bytes = toBytes(line.substring(4));
                if (bytes != null && bytes.length >= 2) {
                    result = (0xFF & bytes[0]);
                    result <<= 8;
                    result |= 0xFF & bytes[1];
                }
            } else if (line.startsWith("7E") && line.length() >= 13) {
                bytes = toBytes(line.substring(9));
                if (bytes != null && bytes.length >= 2) {
                    result = (0xFF & bytes[0]);
                    result <<= 8;
                    result |= 0xFF & bytes[1];
                }
            }
        }
        return result;
    }

    /**
     * Synchronized so concurrent callers connect once; an existing socket skips connection and
     * setup.
     */
    private synchronized void openSocket() throws IOException {
        if (socket != null) {
            // We already have our socket initialized, do nothing
            return;
        }
        try {
            // Serial Port Profile
            UUID SERIAL_PORT_SERVICE_CLASS_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_SERVICE_CLASS_UUID);
            LogUtils.log(context, "obd connecting " + socket);
            socket.connect();
            outputStream = socket.getOutputStream();
            inputStreamReader = new InputStreamReader(socket.getInputStream(), "US-ASCII");
            LogUtils.log(context, "obd connected " + socket);

            // Each command is followed by waitForPrompt so its reply is consumed before the next
            // one; otherwise later reads would return stale setup output.
            sendCommand(COMMAND_RESET);
            waitForPrompt();

            sendCommand(COMMAND_ECHO_OFF);
            waitForPrompt();

            sendCommand(COMMAND_SPACES_OFF);
            waitForPrompt();

            sendCommand(COMMAND_HEADERS_OFF);
            waitForPrompt();

            sendCommand(COMMAND_MEMORY_OFF);
            waitForPrompt();

            sendCommand(COMMAND_RESPONSE_TIMEOUT);
            waitForPrompt();

            sendCommand(COMMAND_ADAPTIVE_TIMING);
            waitForPrompt();

            sendCommand(COMMAND_DESCRIBE_PROTOCOL);
            waitForPrompt();

            // Set protocol to automatic search
            sendCommand(COMMAND_PROTOCOL_SEARCH);
            waitForPrompt();
        } catch (IOException e) {
            // A failure during connect or setup releases partial resources and nulls the socket,
            // so a later call retries from scratch.
            close();
            throw e;
        }
    }

    private void waitForPrompt() throws IOException {
        readResponse();
    }

    /**
     * Accumulates 512-character reads until a '>' appears. Text from the last '>' onward is
     * dropped, the rest is split on carriage returns, trimmed and stripped of empty lines:
     * "4100BE3EB813\r\r>" yields ["4100BE3EB813"]. End of stream throws instead of looping.
     */
    private List<String> readResponse() throws IOException {
        // The > is the prompt (used by readResponse to know it's done)
        String all = "";
        int idx;
        do {
            char[] buffer = new char[512];
            int count = inputStreamReader.read(buffer);
            if (count < 0) {
                throw new IOException("obd stream closed");
            }
            String s = new String(buffer, 0, count);
            LogUtils.log(context, "obd.rcv " + s.replaceAll("\r", "<cr>"));
            all += s;
            idx = all.lastIndexOf('>');
        } while (idx <= -1);
        all = all.substring(0, idx);
        String[] parts = all.split("\\r");

        List<String> list = new ArrayList<>();
        if (parts != null) {
            for (String part : parts) {
                part = part.trim();
                if (part.length() > 0) {
                    list.add(part);
                }
            }
        }
        return list;
    }

    /**
     * The trailing carriage return ends the command for the adapter; outputStream must already be
     * set by openSocket.
     */
    private void sendCommand(String command) throws IOException {
        command += '\r';
        LogUtils.log(context, String.format("obd.snd %s", command.replaceAll("\\r", "<cr>")));
        outputStream.write(command.getBytes());
        outputStream.flush();
    }
}
