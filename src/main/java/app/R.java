package app;

/**
 * The R that ProfileActivity imports: the app's resources under the names that screen reads. Its
 * ids are those of the views ActivityProfileBinding finds, so the gender the screen checks and
 * reads and the radio buttons the binding binds are one id.
 */
public final class R {
    public static final class id {
        public static int rb_female = com.brirotro.vitalsmonitor.R.id.rbFemale;
        public static int rb_male = com.brirotro.vitalsmonitor.R.id.rbMale;
    }
    public static final class layout {
        public static int activity_profile = com.brirotro.vitalsmonitor.R.layout.activity_profile;
    }
    public static final class string {
        public static int healthcare_user = com.brirotro.vitalsmonitor.R.string.healthcare_user;
        public static int status = com.brirotro.vitalsmonitor.R.string.status;
        public static int text2 = com.brirotro.vitalsmonitor.R.string.text2;
    }
}
