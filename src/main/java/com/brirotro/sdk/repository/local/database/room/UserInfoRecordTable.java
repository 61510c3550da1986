package com.brirotro.sdk.repository.local.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.io.Serializable;

/**
 * Keyed by the (subject, project) pair, and both parts must be non-null. createTime marks when the
 * pair took effect; VitalDataDAONewRoom compares sample times against it.
 */
@Entity(tableName = "brirotro_userinfo_record_table",
        primaryKeys = {"d_subject_id", "d_project_id"}
)
public class UserInfoRecordTable implements Serializable {
    @ColumnInfo(name = "d_project_id")
    @NonNull
    public String projectId;
    @ColumnInfo(name = "d_subject_id")
    @NonNull
    public String subjectId;
    @ColumnInfo(name = "e_time")
    public long createTime;
    @ColumnInfo(name = "e_extras")
    public String extras;

    public UserInfoRecordTable(String projectId, String subjectId, long createTime, String extras) {
        this.projectId = projectId;
        this.subjectId = subjectId;
        this.createTime = createTime;
        this.extras = extras;
    }

    public UserInfoRecordTable() {
    }
}
