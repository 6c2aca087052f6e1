package unnamed;

/**
 * Provides decode functionality of base 64.
 */
public final class Base64
{
    /**
     * standard order: 'A'-'Z' are 0-25, 'a'-'z' 26-51, '0'-'9' 52-61, '+' 62, '/' 63.
     */
    private static char[] ALPHABET = new char[64];
    private static byte[] decodeTable;

    static
    {
        int i = 0;
        for(char c = 'A'; c <= 'Z'; c ++)
        {
            ALPHABET[i ++] = c;
        }
        for(char c = 'a'; c <= 'z'; c ++)
        {
            ALPHABET[i ++] = c;
        }
        for(char c = '0'; c <= '9'; c ++)
        {
            ALPHABET[i ++] = c;
        }

        ALPHABET[i ++] = '+';
        ALPHABET[i] = '/';

        // build translation table
        decodeTable = new byte[128];
        // the table covers chars 0-127; -1 marks chars outside the alphabet.
        for(int j = 0; j < decodeTable.length; j ++)
        {
            decodeTable[j] = -1;
        }
        for(int j = 0; j < 64; j ++)
        {
            decodeTable[ALPHABET[j]] = (byte) j;
        }
    }

    /**
     * Decodes the provided Base64 string.
     * @param str the string to be decoded
     * @return the decoded string
     */
    public static String decode(String str)
    {
        // the decoded bytes become a String with the platform's default charset.
        return new String(decodeChars(str.toCharArray()));
    }

    private static byte[] decodeChars(final char[] base64Data)
    {
        // only chars from the Base64 alphabet are permitted, we deliberately
        // do not accept any other chars including white space character;
        // the length of the data including the padding must be divisible by 4
        int len = base64Data.length;
        // checked before padding is stripped, so "QQ==" passes with length 4.
        if (len % 4 != 0)
        {
            throw new java.lang.IllegalArgumentException(
                "Length of Base64 encoded input string is not a multiple of 4.");
        }

        // Remove any trailing '=' characters
        while (len > 0 && base64Data[len-1] == '=')
        {
            len--;
        }

        // calculate required length: 3/4 of length of already calculated
        // effective number of Base64 chars, for correct allocation of output
        // array, based on the integrity and padding of the input Base64 data,
        // this amount is always exact
        final byte[] n = new byte[(3 * len) / 4];

        // for each 4 input characters, add 3 bytes to result array
        int i = 0;
        int j = 0;
        while (i < len)
        {
            char ch0 = base64Data[i++];
            char ch1 = base64Data[i++];
            // positions lost to padding are filled with 'A', value 0, so they add no bits.
            final char ch2 = i < len ? base64Data[i++] : 'A';
            final char ch3 = i < len ? base64Data[i++] : 'A';

            // a char above 127 would index past the 128-entry table.
            if (ch0 > 127 || ch1 > 127 || ch2 > 127 || ch3 > 127)
            {
                throw new java.lang.IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            // look up the 6-bit values of the 4 input characters
            int b0 = decodeTable[ch0];
            int b1 = decodeTable[ch1];
            int b2 = decodeTable[ch2];
            int b3 = decodeTable[ch3];

            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
            {
                throw new java.lang.IllegalArgumentException(
                    "Illegal character in Base64 encoded data.");
            }

            // fill the output array with 3 octet.
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;
            n[j++] = (byte) o0;
            // the output length stops the last group at 1 or 2 bytes when the input was padded.
            if (j < n.length) {
                n[j++] = (byte) o1;
            }
            if (j < n.length)
            {
                n[j++] = (byte) o2;
            }
        }
        return n;
    }

    /**
     * static use only.
     */
    private Base64(){}
}
