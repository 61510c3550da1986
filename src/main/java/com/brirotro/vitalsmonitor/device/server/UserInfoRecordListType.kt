/*
 * Captures List<UserInfoRecordTable> as a full generic type for Gson deserialisation.
 */
package com.brirotro.vitalsmonitor.device.server

import com.google.gson.reflect.TypeToken
import com.brirotro.sdk.repository.local.database.room.UserInfoRecordTable

internal class UserInfoRecordListType : TypeToken<List<UserInfoRecordTable>>()
