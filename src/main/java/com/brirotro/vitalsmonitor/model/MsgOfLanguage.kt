/*
 * Mutable pair of a language and a message, both null until set.
 */
package com.brirotro.vitalsmonitor.model

class MsgOfLanguage {
    var language: String? = null
    var msg: String? = null
}
