/*
 * Wipes the SDK's local storage. clearSDKData empties seven tables, one DAO at a time, through the
 * DatabaseManager singleton, then clears the default MMKV store and the MVM store.
 */
package com.brirotro.sdk.manager;

import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.repository.local.database.DatabaseManager;

public class DataManager {

    /***
     * Clears all locally stored SDK data: every database table and both MMKV stores.
     ***/
    private void clearSDKData() {
        DatabaseManager.getInstance().getDataDAO().deleteAll();
        DatabaseManager.getInstance().getIDataNewDAO().deleteAll();
        DatabaseManager.getInstance().getDeviceDAO().deleteAll();
        DatabaseManager.getInstance().getLogEventDAO().deleteAll();
        DatabaseManager.getInstance().getKitEventDAO().deleteAll();
        DatabaseManager.getInstance().getCloudEventDAO().deleteAll();
        DatabaseManager.getInstance().getSymptomDataDAO().deleteAll();
        // The MMKV stores are cleared only after every table delete has run, so if one deleteAll
        // throws, neither store is touched.
        VivaLINKMMKV.defaultMMKV().clearAll();
        VivaLINKMMKV.getMVM_MMKV().clearAll();
    }


}
