/*
 * Maps a version name to an AppVersion: a case-insensitive match against each constant's
 * versionName wins first. Otherwise the name is compared through SettingsStore.isVersionAtMost.
 */
package vitals.device

import app.settings.SettingsStore

enum class AppVersion(val versionName: String) {
    Old("Old"),
    V1_0_9_0015("1.0.9.0015"),
    V1_0_9_0016("1.0.9.0016"),
    New("New");

    companion object {
        fun fromVersionName(versionName: String): AppVersion {
            AppVersion.values().forEach { version ->
                if (version.versionName.equals(versionName, ignoreCase = true)) {
                    return version
                }
            }
            // Underscores become dots first, so "1_0_9_0015" is compared as "1.0.9.0015"; only a
            // name at most V1_0_9_0015 gives Old.
            val newVersionName = versionName.replace("_", ".", ignoreCase = false)
            return when {
                SettingsStore.isVersionAtMost(newVersionName, V1_0_9_0015.versionName) -> Old
                SettingsStore.isVersionAtMost(V1_0_9_0016.versionName, newVersionName) -> New
                else -> New
            }
        }
    }

}
