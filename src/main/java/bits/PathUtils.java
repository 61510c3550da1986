package bits;

import java.io.File;

public class PathUtils {

    /**
     * Creates the folder when missing; true when it then is a writable folder.
     */
    public static boolean isValidDirectory(String directory) {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory() && dir.canWrite();
    }
}
