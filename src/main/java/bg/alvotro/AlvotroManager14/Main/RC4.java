package bg.alvotro.AlvotroManager14.Main;

/**
 * RC4 stream cipher (DAEnetIP3 boards' encryption); the key is the password's bytes.
 * A new object starts a new key stream, rc4() encrypts and decrypts alike.
 */
public class RC4 {
    private int[] S = new int[256];
    private int x = 0;
    private int y = 0;

    public RC4(String key) {
        byte[] k = key.getBytes();
        for (int i = 0; i < 256; i++) {
            S[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + S[i] + (k[i % k.length] & 0xFF)) & 0xFF;
            int t = S[i];
            S[i] = S[j];
            S[j] = t;
        }
    }

    public byte[] rc4(byte[] data) {
        byte[] out = new byte[data.length];
        for (int n = 0; n < data.length; n++) {
            x = (x + 1) & 0xFF;
            y = (y + S[x]) & 0xFF;
            int t = S[x];
            S[x] = S[y];
            S[y] = t;
            out[n] = (byte) (data[n] ^ S[(S[x] + S[y]) & 0xFF]);
        }
        return out;
    }
}
