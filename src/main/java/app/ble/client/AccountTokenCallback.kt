/*
 * Finishes a token request for one device: on success it copies the new token fields onto the held
 * Account, saves it through UserManager, then calls ClientBLEManager.onAccountTokenReady; on
 * failure it raises the token-error event through DeviceService instead.
 */
package app.ble.client

import android.content.Context

import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.DeviceModel

import app.connection.UserManager

import app.data.ContextErrorObserver

import app.error.ApiError

internal class AccountTokenCallback constructor(
    private val account: Account,
    private val manager: ClientBLEManager,
    private val deviceModel: DeviceModel,
    context: Context
) : ContextErrorObserver<Account>(context) {

    override fun handleResult(response: Account) {
        Logger.debug("MELREVEX_DEBUG", "setPatientInfo : get token 成功 : $response")
        account.access_token = response.access_token
        account.expires_in = response.expires_in
        account.token_type = response.token_type
        account.refresh_token = response.refresh_token
        // ✅ 保存
        UserManager.getInstance(context).saveAccount(account)
        manager.onAccountTokenReady(deviceModel)
    }

    override fun handleError(error: ApiError) {
        Logger.debug("MELREVEX_DEBUG", "setPatientInfo : get token 错误 : $error")
        DeviceService.getInstance(context).notifyEvent(ClientBLEManager.tokenErrorKey(), "")
    }
}
