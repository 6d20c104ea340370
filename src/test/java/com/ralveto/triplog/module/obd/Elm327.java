package com.ralveto.triplog.module.obd;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * An ELM327-style OBD-II adapter at the far end of the framework's Bluetooth serial socket: it
 * reads each command up to its CR and answers from the table, "OK" to the AT settings, then the
 * prompt.
 */
public final class Elm327 extends Thread {
    private final Map<String, String> answers;
    private final InputStream commands;
    private final OutputStream replies;

    public Elm327(String address, Map<String, String> answers) throws Exception {
        this.answers = answers;
        // The framework shadow hands every caller one socket; this adapter gets a new one.
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        commands = shadowOf(socket).getOutputStreamSink();
        replies = shadowOf(socket).getInputStreamFeeder();
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        try {
            StringBuilder command = new StringBuilder();
            for (int c; (c = commands.read()) != -1; ) {
                if (c != '\r') {
                    command.append((char) c);
                    continue;
                }
                String cmd = command.toString();
                command.setLength(0);
                String answer = answers.getOrDefault(cmd, cmd.startsWith("at") ? "OK" : "NO DATA");
                replies.write((answer + "\r\r>").getBytes(StandardCharsets.US_ASCII));
                replies.flush();
            }
        } catch (Exception e) {
            // The app closed the socket.
        }
    }
}
