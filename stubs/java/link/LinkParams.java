/*
 * Stand-in for the deep-link (Branch-style referral) client that SplashActivity opens a session
 * with. No link service is called: the link's parameters are read from the intent's data URI.
 */
package link;

import java.util.Map;

/** The parameters of the link that opened the app (its query parameters plus "+" flags). */
public class LinkParams {
    private final Map<String, String> params;

    public LinkParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
