/*
 * Holds a regular expression string, empty by default, with error messages for each language.
 */
package com.brirotro.vitalsmonitor.model

class SubjectIdReg {
    /**
     * 正则表达式字符串
     */
    var regularexpression: String = ""
    /**
     * 错误提示语
     */
    var errorPromptMsg: List<MsgOfLanguage>? = null
}
