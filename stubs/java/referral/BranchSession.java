/*
 * Stand-in for the deep-link (Branch-style referral) client that SplashActivity opens a session
 * with. No link service is called: the link's parameters are read from the intent's data URI.
 */
package referral;

/** A session that failed to open, with the reason. */
public class BranchSession {
    private final String message;

    public BranchSession(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
