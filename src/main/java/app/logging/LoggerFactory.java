/*
 * Hands every caller, whatever class it passes, one shared logger whose isEnabled returns false
 * and whose debug, info and error do nothing.
 */
package app.logging;

public class LoggerFactory {
    private static  Logger noopLogger =new Logger() {
        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public void debug(String message) {

        }

        @Override
        public void info(String message) {

        }

        @Override
        public void error(String message) {

        }
    };

    public static Logger getLogger(Class cls) {
        return noopLogger;
    }
}
