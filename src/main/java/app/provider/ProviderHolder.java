/*
 * Pairs a static getProvider accessor, which returns null, with an empty nested Provider
 * interface.
 */
package app.provider;

public class ProviderHolder {
    public static Provider getProvider() {
        return null;
    }

    public interface Provider {
    }
}
