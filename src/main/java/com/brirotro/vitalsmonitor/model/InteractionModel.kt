package com.brirotro.vitalsmonitor.model

/**
 * The physician a subject is in contact with, as the physician endpoint answers.
 */
class InteractionModel {
    var name: String? = null
    var phone: String? = null
    var email: String? = null
}
