package app.vitals.view

import mvp.BasePresenter

/**
 * What the profile screen asks of its presenter: the pickers, the gender and ethnicity choices,
 * saving, and whether a back press is taken.
 */
interface ProfileContract : BasePresenter {
    fun isNewRegister(): Boolean

    fun setGender(value: String)

    /** Opens the height picker. */
    fun onConnectClicked()

    fun onEthnicityClicked()

    /** Opens the weight picker. */
    fun refreshView()

    fun saveProfile(organization_filedName: String, organization: String, userName_filedName: String, userName: String)

    fun handleBackPressed(): Boolean
}
