// Stand-in for a Denkovi DAEnetIP3 TCP/IP relay board (Alvotro Relay Manager types 10 LAN12RelayBoard_DAEnetIP3
// and 11 LAN8RelayBoard_DAEnetIP3). Listens on 127.0.0.1:<port> only; no external jars.
//   java stubs/TcpRelayBoard.java <port> <password> <serial address> [relay count 8|12, default 12]
// e.g. java stubs/TcpRelayBoard.java 1010 admin 00 12   -> in the program: IP:Port:S.Addr 127.0.0.1:1010:00, Pass admin
// The program writes each command in one piece, no newline (here one read = one command), RC4-encrypted with the
// password (checked with the JDK's own ARCFOUR cipher, a new key stream per command; password "0": plain text).
// The connection stays open for further commands. Commands, <addr> = the serial address:
//   <addr>MFV=?;     answers <addr>MFV=2.0.0;
//   <addr>ASG=HHHH;  sets the relays: 4 hex digits, bit n-1 = relay n (12 relays 0XYZ: X = 12..9, Y = 8..5, Z = 4..1;
//                    8 relays 00XY: X = 8..5, Y = 4..1), answers <addr>ASG=HHHH; with the new state
//   <addr>ASG=?;     answers <addr>ASG=HHHH;
// Answers are plain text (the program does not parse them). A command it cannot read (wrong address or password,
// unknown command) is not answered, so the program's read times out (5 s) and the board shows an error.
// Prints (flushed lines): "TCP relay board stand-in on 127.0.0.1:<port>" when ready; after each ASG set
// "RELAYS <one 0/1 per relay, relay 1 first>", e.g. "RELAYS 100000000001" = relays 1 and 12 on;
// "IGNORED <n> bytes" for an unreadable command.
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TcpRelayBoard {
    static String pass, addr;
    static int count, state;

    public static void main(String[] a) throws Exception {
        int port = Integer.parseInt(a[0]);
        pass = a[1];
        addr = a[2];
        count = a.length > 3 ? Integer.parseInt(a[3]) : 12;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("TCP relay board stand-in on 127.0.0.1:" + port);
        System.out.flush();
        while (true) {
            Socket s = server.accept();
            new Thread(() -> serve(s)).start();
        }
    }

    static void serve(Socket s) {
        try (s) {
            InputStream in = s.getInputStream();
            byte[] b = new byte[256];
            for (int n; (n = in.read(b)) > 0; ) { // the program sends each command in one write
                String cmd = new String(decrypt(Arrays.copyOf(b, n)), StandardCharsets.ISO_8859_1);
                String answer = handle(cmd);
                if (answer == null) {
                    say("IGNORED " + cmd.length() + " bytes");
                } else {
                    s.getOutputStream().write(answer.getBytes(StandardCharsets.ISO_8859_1));
                    s.getOutputStream().flush();
                }
            }
        } catch (Exception e) {
            // connection closed
        }
    }

    static byte[] decrypt(byte[] data) throws Exception {
        if (pass.equals("0")) return data;
        // SunJCE's ARCFOUR wants 5..128 key bytes; a key repeated whole gives the same RC4 key stream
        String k = pass;
        while (k.length() < 5) k += pass;
        Cipher c = Cipher.getInstance("ARCFOUR");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k.getBytes(StandardCharsets.ISO_8859_1), "ARCFOUR"));
        return c.doFinal(data);
    }

    static synchronized String handle(String cmd) {
        Matcher m = Pattern.compile(Pattern.quote(addr) + "(MFV=\\?|ASG=\\?|ASG=([0-9A-Fa-f]{4}));").matcher(cmd);
        if (!m.matches()) return null;
        if (m.group(1).startsWith("MFV")) return addr + "MFV=2.0.0;";
        if (m.group(2) != null) {
            state = Integer.parseInt(m.group(2), 16) & ((1 << count) - 1);
            StringBuilder r = new StringBuilder("RELAYS ");
            for (int i = 0; i < count; i++) r.append((state >> i) & 1);
            say(r.toString());
        }
        return addr + String.format("ASG=%04X;", state);
    }

    static void say(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
