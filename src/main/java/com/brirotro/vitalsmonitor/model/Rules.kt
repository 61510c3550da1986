/*
 * Groups the settings for one rule, with optional text, options, hints and a subject id pattern.
 */
package com.brirotro.vitalsmonitor.model

class Rules {
    var index: Int? = null
    /**
     * type starts at -1 and keyBoardType at 0 instead of null.
     */
    var type: Int? = -1
    var keyBoardType: Int? = 0
    var text: String? = null
    var selectText: List<SelectInfo>? = null
    /**
     * Hint信息
     */
    var subjectIdHint: List<MsgOfLanguage>? = null
    var subjectIdReg: SubjectIdReg? = null
    var alertTitle: String? = null
    var alertTitleInfo: List<MsgOfLanguage>? = null
}
