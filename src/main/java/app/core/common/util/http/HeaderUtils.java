package app.core.common.util.http;

public class HeaderUtils {
    /**
     * Drops every character an HTTP header value may not hold (anything outside printable ASCII
     * and tab), e.g. from a User-Agent with a non-Latin device name. Null gives "".
     */
    public static String toHeaderValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\t' || (c >= 0x20 && c < 0x7f)) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
