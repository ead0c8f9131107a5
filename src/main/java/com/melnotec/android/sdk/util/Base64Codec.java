/*
 * Converts between bytes and standard Base64 text: the alphabet is A–Z, a–z, 0–9, '+' and '/',
 * with '=' as padding. Both directions use two lookup tables that the static initializer builds
 * once. encode turns each full 3-byte group into 4 characters and then pads any 1 or 2 leftover
 * bytes. decode strips whitespace in place and requires a multiple-of-4 length. It decodes every
 * group but the last strictly, then handles the padding forms of the last group. Bad input makes
 * decode return null instead of throwing.
 */
package com.melnotec.android.sdk.util;

public final class Base64Codec {

    private static boolean isWhitespace(char c) {
        // Only these four characters are skipped by stripWhitespace; any other character outside
        // the alphabet, such as a form feed, makes decode return null.
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadding(char c) {
        return c == padding;
    }

    private static boolean isDecodable(char c) {
        // The c < 128 test comes first so that a character outside ASCII returns false instead of
        // indexing past the 128-entry table; '=' maps to -1 and so is not decodable.
        return c < 128 && decodeTable[c] != -1;
    }

    /**
     * Maps a 6-bit value 0..63 to its Base64 character.
     */
    private static final char[] encodeTable = new char[64];
    /**
     * Maps an ASCII code to its 6-bit value, or -1 for a character outside the alphabet.
     */
    private static final byte[] decodeTable = new byte[128];

    private static final char padding = '=';


    /**
     * Fills both tables once at class load, before any method can read them.
     */
    static
    {

        // DECODE
        for (int i = 0; i < 128; i++)
        {
            // Every entry starts as -1 so that only the ranges set below are accepted; the later
            // loops overwrite their own entries.
            decodeTable[i] = -1;
        }

        for (int i = 90; i >= 65; i--)
        {
            // 'A'..'Z' (65..90) map to 0..25, e.g. 'T' (84) gives 19.
            decodeTable[i] = (byte) (i - 65);
        }

        for (int i = 122; i >= 97; i--)
        {
            // 'a'..'z' map to 26..51, e.g. 'u' (117) gives 46.
            decodeTable[i] = (byte) (i - 97 + 26);
        }

        for (int i = 57; i >= 48; i--)
        {
            // '0'..'9' map to 52..61.
            decodeTable[i] = (byte) (i - 48 + 52);
        }

        // '+' (43) is 62 and '/' (47) is 63, matching the end of encodeTable below.
        decodeTable[43] = 62;
        decodeTable[47] = 63;


        // ENCODE
        for (int i = 0; i <= 25; i++)
            encodeTable[i] = (char) ('A' + i);
        for (int i = 0, j = 26; i + j <= 51; i++)
            encodeTable[i + j] = (char) ('a' + i);
        for (int i = 0, j = 52; i + j <= 61; i++)
            encodeTable[i + j] = (char) ('0' + i);
        encodeTable[62] = '+';
        encodeTable[63] = '/';

    }

    /**
     * Encodes binary data using standard Base64 encoding.
     *
     * @param b binary data to encode
     * @return Base64 encoded String, or null if b is null
     */
    public static String encode(byte[] b) {
        if (b == null) {
            return null;
        }
        // Create some utility constants.
        int mod = 0; // Bytes left over after the full 3-byte groups
        int length = b.length * 8;  // Total length in bits
        int triplets = length / 24; // Number of full 3-byte groups
        int cnt = triplets; // Number of 4-character groups (possibly includes padding)
        // A byte count always gives a bit count divisible by 8, so the remainder is 0, 8 or 16,
        // and one or two leftover bytes add one padded group; e.g. 4 bytes = 32 bits gives
        // triplets 1, mod 1, cnt 2 and 8 output characters.
        switch (length % 24) {
            case 0:
                break;
            case 8:
                mod = 1;
                cnt++;
                break;
            case 16:
                mod = 2;
                cnt++;
                break;
        }
        // Encode
        char[] encoded = new char[cnt * 4]; // Holder for return value
        int bIndex = 0, tIndex = 0;
        byte remaining;
        byte lowBits;
        byte b1, b2, b3;
        byte temp1, temp2, temp3, temp4;
        for (int i = 0; i < triplets; i++) {
            b1 = b[bIndex++];
            b2 = b[bIndex++];
            b3 = b[bIndex++];
            // b2's low 4 bits and b1's low 2 bits become the high bits of the third and second
            // output characters.
            remaining = (byte) (b2 & 0x000f);
            lowBits = (byte) (b1 & 0x0003);
            // Shifts without sign extension
            temp1 = (b1 & ~0x7f) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
            // For a negative byte >> sign-extends, and the XOR clears the copied sign bits so the
            // index stays in 0..63; e.g. b1 = (byte) 0xFF gives -1 >> 2 = -1, and ^ 0xc0 with the
            // byte cast leaves 0x3F = 63; the 0xf0 and 0xfc masks do the same for 4 and 2 bits.
            temp2 = (b2 & ~0x7f) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xf0);
            temp3 = (b3 & ~0x7f) == 0 ? (byte) (b3 >> 6) : (byte) (b3 >> 6 ^ 0xfc);
            temp4 = (byte) (b3 & 0x003f);
            // For "Man" (77, 97, 110): 77 >> 2 = 19 gives 'T', 6 | 1 << 4 = 22 gives 'W', 1 | 1 <<
            // 2 = 5 gives 'F', and 110 & 63 = 46 gives 'u', so the group becomes "TWFu".
            encoded[tIndex++] = encodeTable[temp1];
            encoded[tIndex++] = encodeTable[temp2 | (lowBits << 4)];
            encoded[tIndex++] = encodeTable[temp3 | (remaining << 2)];
            encoded[tIndex++] = encodeTable[temp4];
        }
        // Pad
        byte temp;
        // The leftover bytes are read from bIndex, which now points just past the last full group.
        switch (mod) {
            case 0:
                break;

            case 1: // One byte overflow
                b1 = b[bIndex++];
                lowBits = (byte) (b1 & 0x0003);
                temp1 = (b1 & ~0x7f) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
                encoded[tIndex++] = encodeTable[temp1];
                // The absent second byte counts as zero, so only b1's low 2 bits reach the second
                // character; e.g. "M" becomes "TQ==" (19, then 1 << 4 = 16).
                encoded[tIndex++] = encodeTable[lowBits << 4];
                encoded[tIndex++] = padding;
                encoded[tIndex++] = padding;
                break;

            case 2: // Two bytes overflow
                b1 = b[bIndex++];
                b2 = b[bIndex++];
                temp = (byte) (b2 & 0x000f);
                lowBits = (byte) (b1 & 0x0003);
                temp1 = (b1 & ~0x7f) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
                temp2 = (b2 & ~0x7f) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xf0);
                encoded[tIndex++] = encodeTable[temp1];
                encoded[tIndex++] = encodeTable[temp2 | (lowBits << 4)];
                // The third character carries b2's low 4 bits shifted up, with zeros for the
                // absent third byte, and a single '=' completes the group.
                encoded[tIndex++] = encodeTable[temp << 2];
                encoded[tIndex++] = padding;
                break;
        }
        return new String(encoded);
    }

    /**
     * Moves the non-whitespace characters to the front of chars in place and returns their count;
     * entries past that count keep stale values and must be ignored. A null array gives 0.
     */
    private static int stripWhitespace(char[] chars) {
        int cnt = 0;
        if (chars == null) {
            return cnt;
        }
        for (char aChar : chars)
        {
            if (!isWhitespace(aChar))
            {
                chars[cnt] = aChar;
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Decodes MIME Base64 encoded String
     *
     * @param encoded MIME Base64 encoded String
     * @return decoded byte[], or null if encoded is null or invalid
     */
    public static byte[] decode(String encoded) {
        if (encoded == null)
        {
            return null;
        }
        char[] chars = encoded.toCharArray();
        // From here on only the first length entries of chars are valid.
        int length = stripWhitespace(chars);
        if (length % 4 != 0)
        {
            return null;
        } // Length must be a multiple of 4
        // Empty or whitespace-only input decodes to an empty array, not null.
        if (length == 0)
        {
            return new byte[0];
        }
        // The loop decodes every group except the last, which is handled on its own because only
        // it may hold '='; result is sized for full groups and gets trimmed when the last group is
        // padded.
        int cnt = length / 4;
        int temp = cnt - 1;
        byte[] result = new byte[cnt * 3];
        byte value1, value2, value3, value4;
        int arrayIndex = 0;
        int strIndex = 0;
        char[] buffer = new char[4];
        for (int i = 0; i < temp; i++) {
            buffer[0] = chars[strIndex++];
            // '=' is not decodable, so padding in any group but the last makes decode return null.
            if (!isDecodable(buffer[0])) {
                return null;
            }
            buffer[1] = chars[strIndex++];
            if (!isDecodable(buffer[1])) {
                return null;
            }
            buffer[2] = chars[strIndex++];
            if (!isDecodable(buffer[2])) {
                return null;
            }
            buffer[3] = chars[strIndex++];
            if (!isDecodable(buffer[3])) {
                return null;
            }
            value1 = decodeTable[buffer[0]];
            value2 = decodeTable[buffer[1]];
            value3 = decodeTable[buffer[2]];
            value4 = decodeTable[buffer[3]];
            // The byte casts drop bits above the low 8; e.g. "TWFu" (19, 22, 5, 46) gives 76 | 1 =
            // 77, 96 | 1 = 97, and 320 | 46 = 366, which truncates to 110: "Man".
            result[arrayIndex++] = (byte) (value1 << 2 | value2 >> 4);
            result[arrayIndex++] = (byte) ((value2 & 0xf) << 4 | (value3 >> 2) & 0xf);
            result[arrayIndex++] = (byte) (value3 << 6 | value4);
        }
        // Handle last four bytes
        buffer[0] = chars[strIndex++];
        if (!isDecodable(buffer[0])) {
            return null;
        }
        buffer[1] = chars[strIndex++];
        if (!isDecodable(buffer[1])) {
            return null;
        }
        value1 = decodeTable[buffer[0]];
        value2 = decodeTable[buffer[1]];
        buffer[2] = chars[strIndex++];
        buffer[3] = chars[strIndex++];
        // Four alphabet characters in the last group give three full bytes, and result is returned
        // untrimmed.
        if (isDecodable(buffer[2]) && isDecodable(buffer[3])) {
            value3 = decodeTable[buffer[2]];
            value4 = decodeTable[buffer[3]];
            result[arrayIndex++] = (byte) ((value1 << 2) | (value2 >> 4));
            result[arrayIndex++] = (byte) (((value2 & 0xf) << 4) | ((value3 >> 2) & 0xf));
            result[arrayIndex++] = (byte) ((value3 << 6) | value4);
            return result;
        } else if (isPadding(buffer[2]) && isPadding(buffer[3])) { // XX==
            // The bits of value2 below the single decoded byte must be zero, so "TQ==" (value2 16)
            // passes and "TR==" (17) is rejected.
            if ((value2 & 0xf) != 0) // last 4 bits should be zero
            {
                return null;
            }
            // arrayIndex equals temp * 3 here, so the copy fills everything but the one new byte.
            byte[] out = new byte[temp * 3 + 1];
            System.arraycopy(result, 0, out, 0, arrayIndex);
            out[arrayIndex] = (byte) (value1 << 2 | value2 >> 4);
            return out;
        } else if (!isPadding(buffer[2]) && isPadding(buffer[3])) { // XXX=
            value3 = decodeTable[buffer[2]];
            // The same rule applies to the third character, whose low 2 bits lie past the second
            // decoded byte.
            if ((value3 & 3) != 0) // last 2 bits should be zero
            {
                return null;
            }
            byte[] out = new byte[temp * 3 + 2];
            System.arraycopy(result, 0, out, 0, arrayIndex);
            out[arrayIndex++] = (byte) (value1 << 2 | value2 >> 4);
            out[arrayIndex] = (byte) ((value2 & 0xf) << 4 | (value3 >> 2) & 0xf);
            return out;
        } else {
            return null;
        }
    }


}
