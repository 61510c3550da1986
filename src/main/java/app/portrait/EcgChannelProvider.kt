/*
 * Returns two newly created fragments chosen by device mode, building fresh instances on every
 * call. Modes FIVE, SEVEN and ONE each pair their own first fragment with MainLandscapeFragment,
 * and any unlisted mode gets MainPortraitFragment with LandscapeMainFragment.
 */
package app.portrait

import app.base2.BaseFragment
import app.bp.DeviceMode
import app.settings.SettingsStore
import com.brirotro.vitalsmonitor.ui.MainLandscapeFragmentNew
import com.brirotro.vitalsmonitor.ui.MainPortraitFragment

class EcgChannelProvider {
    fun getChannels(mode: DeviceMode): Array<BaseFragment> =
        when (mode) {
            DeviceMode.FIVE -> arrayOf(
                MainPortraitFragment_Mode5.Companion.newInstance(),
                MainLandscapeFragment.newInstance(),
            )

            DeviceMode.SEVEN -> arrayOf(
                MainPortraitFragmentMode7.create(),
                MainLandscapeFragment.newInstance(),
            )

            DeviceMode.ONE -> arrayOf(
                MainPortraitFragment.create(),
                MainLandscapeFragment.newInstance(),
            )

            // In mode FOUR the stored insure setting is read at call time and decides both
            // fragments. Only the non-insure branch uses MainLandscapeFragmentNew.
            DeviceMode.FOUR ->
                if (SettingsStore.isInsureMode()) {
                    arrayOf(
                        MainPortraitInsureFragment.newInstance(),
                        MainLandscapeFragment.newInstance(),
                    )
                } else {
                    arrayOf(
                        MainPortraitFragment2.newInstance(),
                        MainLandscapeFragmentNew.newInstance(),
                    )
                }

            else -> arrayOf(
                MainPortraitFragment.create(),
                LandscapeMainFragment.newInstance(),
            )
        }
}
