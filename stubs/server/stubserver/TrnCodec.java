// Stand-in for the app's member server (and game server), used by the tests: the request cipher.
// The app sends every member-API request as the form fields trnNum and trnData made by
// AppUtils.UniqueId(json). This class undoes it with the app's own AesUtils, so the key
// derivation below is the one place to keep in step with AppUtils.
package stubserver;

import com.garnelio.qsmem.utils.AesUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrnCodec {

    /** Where the app keeps its secret: the string resource trn_secret. */
    public static final String SECRET_FILE = "src/main/res/values/apputils.xml";
    public static final String SECRET_NAME = "trn_secret";

    private final String secret;

    public TrnCodec(String secret) {
        this.secret = secret == null ? "" : secret;
    }

    public String secret() {
        return secret;
    }

    /** The AES key of one request: its trnNum followed by the shared secret (as AppUtils.UniqueId). */
    public static String key(String trnNum, String secret) {
        return trnNum + secret;
    }

    /** trnData → the request JSON, or null when it does not decrypt with this trnNum. */
    public String decode(String trnNum, String trnData) {
        if (trnNum == null || trnNum.isEmpty() || trnData == null || trnData.isEmpty()) {
            return null;
        }
        String json = new AesUtils().Decrypt(trnData, key(trnNum, secret));
        if (json == null || json.isEmpty()) {
            return null;
        }
        return json;
    }

    /** The client side, for tests that call the server directly: {trnNum, trnData}. */
    public String[] encode(String json) {
        String trnNum = UUID.randomUUID().toString().replace("-", "");
        return new String[]{trnNum, new AesUtils().Encrypt(json, key(trnNum, secret))};
    }

    /**
     * The secret: the system property stubserver.secret, else trn_secret read from the app's
     * resource file (under the working folder, as Maven runs the tests), else "".
     */
    public static String findSecret() {
        String fromProperty = System.getProperty("stubserver.secret");
        if (fromProperty != null) {
            return fromProperty;
        }
        String base = System.getProperty("stubserver.basedir", System.getProperty("user.dir"));
        File file = new File(base, SECRET_FILE);
        if (!file.isFile()) {
            System.err.println("stubserver: " + file + " not found, trn_secret taken as \"\"");
            return "";
        }
        try {
            String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<string\\s+name=\"" + SECRET_NAME + "\"[^>]*>(.*?)</string>",
                    Pattern.DOTALL).matcher(xml);
            if (m.find()) {
                return unescape(m.group(1).trim());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        System.err.println("stubserver: no " + SECRET_NAME + " in " + file + ", taken as \"\"");
        return "";
    }

    /** Android string resource escapes and XML entities. */
    private static String unescape(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s.replace("\\'", "'").replace("\\\"", "\"")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
