package com.brirotro.vitalsmonitor.model.http

/**
 * Both fields start null, so an unset result differs from false or 0.
 */
class SignInModel {

    //valid: true, mode: 1, 2, 3 ，登录后是否验证成功，0: 未注册，1: 正常, 2: 合规，3：非合规
    var valid: Boolean? = null
    var mode: Int? = null
}
