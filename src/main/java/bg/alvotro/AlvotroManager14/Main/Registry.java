/*
 * Reads, writes and deletes string values in the Windows registry by running the reg tool and
 * capturing its output. readRegistry picks the value out of the query output with a regex, while
 * writeRegistry and deleteRegistry discard the output. If the tool cannot start or the wait is
 * interrupted, reg gives null.
 */
package bg.alvotro.AlvotroManager14.Main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Windows registry values through Windows' reg tool (reg query / add / delete).
 */
public class Registry {

    public static String readRegistry(String location, String key) {
        String out = reg("query", location, "/v", key);
        if (out == null) {
            return null;
        }
        // reg query prints the key path, then "    <name>    REG_SZ    <value>"
        Matcher m = Pattern.compile("^\\s*" + Pattern.quote(key) + "(?: {4}|\\t)REG_\\w+(?: {4}|\\t)(.*)$",
                Pattern.MULTILINE | Pattern.CASE_INSENSITIVE).matcher(out);
        // Group 1 is the rest of the line after the type; there is no match (null) when the output
        // holds only an error message.
        return m.find() ? m.group(1) : null;
    }

    public static void writeRegistry(String location, String key, String value) {
        // /f overwrites an existing value without asking, so the call never waits for input.
        reg("add", location, "/v", key, "/t", "REG_SZ", "/d", value, "/f");
    }

    public static void deleteRegistry(String location, String key) {
        reg("delete", location, "/v", key, "/f");
    }

    private static String reg(String... args) {
        List<String> cmd = new ArrayList<String>();
        cmd.add("reg");
        cmd.addAll(Arrays.asList(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // Output is read fully before waitFor so that a full pipe cannot stall the tool; error
            // text is merged in, so it reaches the caller as normal output.
            String out = new String(p.getInputStream().readAllBytes());
            p.waitFor();
            return out;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
