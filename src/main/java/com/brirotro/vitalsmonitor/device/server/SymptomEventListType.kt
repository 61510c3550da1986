/*
 * Captures List<SymptomEvent> as a full generic type for Gson deserialisation.
 */
package com.brirotro.vitalsmonitor.device.server

import com.google.gson.reflect.TypeToken
import com.brirotro.sdk.model.cloud.SymptomEvent

internal class SymptomEventListType : TypeToken<List<SymptomEvent>>()
