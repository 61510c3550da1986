/*
 * Callback contract for temperature data: a live reading, a cached real-time reading, and a cached
 * history reading delivered with its list of cached entries.
 */
package com.brirotro.vdireader;

import com.brirotro.model.CacheTempData;
import com.brirotro.model.TemperatureInfo;

import java.util.List;

public interface VDICommonBleDataListener {
	void onTemperatureUpdated(TemperatureInfo tempInfo);

	void onCachedRealTemperatureUpdated(CacheTempData realCacheInfo);

	void onCachedHistoryTemperatureUpdated(CacheTempData cacheInfo,
			List<CacheTempData> tempInfoMap);

}
