/*
 * Stand-in for the deep-link (Branch-style referral) client that SplashActivity opens a session
 * with. No link service is called: the link's parameters are read from the intent's data URI.
 */
package referral;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import content.BranchData;
import link.LinkParams;

/**
 * getAutoInstance(context).initSession(listener).withData(uri).init() reports the link's
 * parameters to the listener: each query parameter of the URI, "+clicked_branch_link" ("true" when
 * the URI has parameters) and "+is_first_session" ("true" on the first session of the install).
 */
public class BranchClient {

    public interface SessionListener {
        void onInitFinished(BranchData data, LinkParams linkParams, BranchSession error);
    }

    private static BranchClient instance;
    private final SharedPreferences prefs;
    private SessionListener listener;
    private Uri data;

    private BranchClient(Context context) {
        prefs = context.getSharedPreferences("branch_session", Context.MODE_PRIVATE);
    }

    public static synchronized BranchClient getAutoInstance(Context context) {
        if (instance == null) instance = new BranchClient(context.getApplicationContext());
        return instance;
    }

    public BranchClient initSession(SessionListener listener) {
        this.listener = listener;
        this.data = null;
        return this;
    }

    public BranchClient withData(Uri data) {
        this.data = data;
        return this;
    }

    public void init() {
        Map<String, String> params = new LinkedHashMap<>();
        boolean clicked = false;
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
                clicked = true;
            }
        }
        boolean first = !prefs.getBoolean("opened", false);
        prefs.edit().putBoolean("opened", true).apply();
        params.put("+clicked_branch_link", String.valueOf(clicked));
        params.put("+is_first_session", String.valueOf(first));
        LinkParams linkParams = new LinkParams(params);
        if (listener != null) listener.onInitFinished(new BranchData(linkParams), linkParams, null);
    }
}
