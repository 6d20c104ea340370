// Stand-in for Nordic BLE's Data: the bytes of a characteristic value.
package no.nordicsemi.android.ble.data;

import java.util.Arrays;

public class Data {

    public static final int FORMAT_UINT8 = 0x11;
    public static final int FORMAT_UINT16 = 0x12;
    public static final int FORMAT_SINT8 = 0x21;

    private final byte[] value;

    public Data(byte[] value) {
        this.value = value == null ? new byte[0] : value;
    }

    public static Data opCode(byte opCode) {
        return new Data(new byte[]{opCode});
    }

    public byte[] getValue() {
        return value;
    }

    public int size() {
        return value.length;
    }

    /** The integer at offset in the format, little-endian, or null past the end. */
    public Integer getIntValue(int format, int offset) {
        int length = format & 0xF;
        if (offset + length > value.length) return null;
        switch (format) {
            case FORMAT_UINT8: return value[offset] & 0xFF;
            case FORMAT_SINT8: return (int) value[offset];
            case FORMAT_UINT16: return (value[offset] & 0xFF) | (value[offset + 1] & 0xFF) << 8;
            // Other formats give null here; the library also decodes wider and signed 16-, 24- and
            // 32-bit values.
            default: return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(0x) ");
        for (int i = 0; i < value.length; i++) sb.append(i == 0 ? "" : "-").append(String.format("%02X", value[i]));
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Data && Arrays.equals(((Data) o).value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
