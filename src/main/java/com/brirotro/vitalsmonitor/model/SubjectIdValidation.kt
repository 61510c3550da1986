/*
 * Holds mutable, nullable settings for subject ID checks: a delimiter, two message lists and a
 * rules list.
 */
package com.brirotro.vitalsmonitor.model

class SubjectIdValidation {
    var delimiter: String? = null
    var subjectIdTitle: List<MsgOfLanguage>? = null
    var subjectIdRuleDescription: List<MsgOfLanguage>? = null
    var rules: List<Rules>? = null
}
