/*
 * Generic response wrapper that adds a typed data payload to ResponeModel.
 */
package com.brirotro.vitalsmonitor.model

import com.brirotro.vitalsmonitor.model.http.ResponeModel

class BaseResponeModel<T>(var data: T) : ResponeModel() {

}
