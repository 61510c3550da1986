/*
 * Contract for showing the setting for a key and reporting back through ValueCallback2.
 */
package app.vitals.view

import callback.ValueCallback2

interface SettingsView : mvp.BasePresenter {

    fun showSetting(key: String, callback: ValueCallback2)

}
