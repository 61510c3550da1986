/*
 * Wraps MMKV: initialize sets the storage root, and the other helpers keep a per-d_id running
 * count of cached items as a Long in one multi-process store, which can be read, added to, reduced
 * or reset by key.
 */
package com.brirotro.sdk.open

import android.content.Context
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import com.brirotro.sdk.common.utils.log.LogUtils

class VivaLINKMMKV {

    companion object{

        private const val mmkvTag = "VivaLINK_MMKV_KV"

        private const val mmkvMVMTag = "KEY_SENSOR_INFO"

        /**
         * mmkv 初始化
         * @param context Context
         * @return String
         */
        @JvmStatic
        fun initialize(context: Context,root:String): String {
            // Must run before defaultMMKV or getMVM_MMKV, since MMKV opens no store until it is
            // initialized.
            MMKV.initialize(context, root, null, MMKVLogLevel.LevelDebug)
            LogUtils.i("mmkv root: $root")
            return root
        }

        @JvmStatic
        fun defaultMMKV():MMKV{
            return MMKV.mmkvWithID(mmkvTag,MMKV.MULTI_PROCESS_MODE)
        }
        @JvmStatic
        fun getMVM_MMKV():MMKV{
            return MMKV.mmkvWithID(mmkvMVMTag,MMKV.MULTI_PROCESS_MODE)
        }

        @JvmStatic
        fun getItemsToMMKVByd_id(d_id:String):Long{
            // A d_id never written reads as 0.
            if (defaultMMKV().contains(d_id)){
               return defaultMMKV().getLong(d_id,0)
            }
            return 0
        }

        /**
         * 按 d_id 累加缓存数量
         * @param d_id String
         */
        @JvmStatic
        fun addItemsToMMKVByd_id(d_id:String,item_Size:Long){
            var amount = item_Size
            // An absent key starts from item_Size alone; stored 3 plus 4 writes 7.
            if (defaultMMKV().contains(d_id)){
                amount += defaultMMKV().getLong(d_id,0)
            }
            defaultMMKV().putLong(d_id,amount)
        }

        /**
         * 按 d_id 扣减缓存数量，不低于 0
         * @param d_id String
         */
        @JvmStatic
        fun minusItemsToMMKVByd_id(d_id:String,item_Size:Long){
            // An absent key stays absent rather than being created.
            if (defaultMMKV().contains(d_id)){
                val amount = defaultMMKV().getLong(d_id,0)

                // Clamps at zero: stored 10 minus 4 writes 6, while stored 5 minus 8, or 5 minus
                // 5, writes 0.
                if(amount > item_Size){
                    defaultMMKV().putLong(d_id,amount - item_Size)
                }else{
                    defaultMMKV().putLong(d_id,0)
                }
            }
        }

        /**
         * 重置缓存数量接口
         * @param d_id String
         */
        @JvmStatic
        fun resetItemsToMMKVByd_id(d_id:String){
            // Only an existing key is zeroed; an absent one is not created.
            if (defaultMMKV().contains(d_id)){
                defaultMMKV().putLong(d_id,0)
            }
        }

    }


}
