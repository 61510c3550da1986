/*
 * Declares one method taking a device MAC, subject id, start time and offset.
 */
package com.brirotro.sdk.repository.device;

public interface ISubject {
    void bindSubjectId(String deviceMAC, String subjectId, String startTime, long offset);
}
