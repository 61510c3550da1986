/*
 * Stand-in for the deep-link (Branch-style referral) client that SplashActivity opens a session
 * with. No link service is called: the link's parameters are read from the intent's data URI.
 */
package content;

import link.LinkParams;

/** What a session found: the link's parameters. */
public class BranchData {
    private final LinkParams data;

    public BranchData(LinkParams data) {
        this.data = data;
    }

    public LinkParams getData() {
        return data;
    }
}
