package com.brirotro.sdk.repository.local.database.room;

import java.util.List;

/**
 * Each write has a single-item and a list overload. queryAll is overloaded by device id and by
 * timestamp.
 */
public interface ISymptomsDataDAORoom {
    void insert(SymptomsDataRoom data);
    void insert(List<SymptomsDataRoom> dataList);

    void delete(SymptomsDataRoom datas);
    void delete(List<SymptomsDataRoom> dataList);

    void deleteAll();

    void update(SymptomsDataRoom data);
    void update(List<SymptomsDataRoom> dataList);

    List<SymptomsDataRoom> queryAll();
    List<SymptomsDataRoom> queryAll(String deviceId);
    List<SymptomsDataRoom> queryAll(long timestamp);

    long getCount();
}
