package com.brirotro.vitalsmonitor.model

/**
 * A kit of the tenant, as the kits endpoint answers: its id and its name.
 */
class KitsInfoModel {
    var id: Int? = null
    var name: String? = null
}
