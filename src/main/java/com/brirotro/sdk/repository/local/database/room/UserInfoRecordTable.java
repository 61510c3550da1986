package com.brirotro.sdk.repository.local.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * Keyed by createTime, and both ids must be non-null. createTime marks when the (subject, project)
 * pair took effect; VitalDataDAONewRoom compares sample times against it.
 */
@Entity(tableName = UserInfoRecordTable.TABLE_NAME,
        indices = {@Index(value = {UserInfoRecordTable.C_TIME}, unique = true)}
)
public class UserInfoRecordTable implements Serializable {
    public static final String TABLE_NAME = "UserInfoRecordTable";
    public static final String C_TIME = "time";

    @ColumnInfo(name = "p_id")
    @NonNull
    public String projectId;
    @ColumnInfo(name = "s_id")
    @NonNull
    public String subjectId;
    @PrimaryKey
    @ColumnInfo(name = C_TIME)
    public long createTime;
    @ColumnInfo(name = "extras")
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
