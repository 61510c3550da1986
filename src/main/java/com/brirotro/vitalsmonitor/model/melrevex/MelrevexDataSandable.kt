/*
 * Packs one or more stored ECG rows into an EcgRecord protobuf and frames it for a socket send.
 * Either constructor takes the report id and record time from the first row and builds the
 * protobuf bytes once, keeping them in mSrcBytes. parse() then wraps those same bytes with an
 * opcode, length and checksum each time it is called, so later changes to the rows do not reach
 * the wire.
 */
package com.brirotro.vitalsmonitor.model.melrevex

import app.device.settings.ColumnNames
import com.google.protobuf.ByteString
import com.melrevex.realtime.detector.model.DB_Tbl_MelrevexECGData
import com.xuhao.didi.core.iocore.interfaces.ISendable
import proto.EcgRecord
import java.nio.ByteBuffer

class MelrevexDataSandable : ISendable {

    private var mSocketSendCount = 0
    private val MELREVEX_OPCODE_TAG_ONE = 0x9D
    private val MELREVEX_OPCODE_MULTI = 0x9C//发送多条心电数据标识

    private val mEcgDatas = ArrayList<DB_Tbl_MelrevexECGData>()
    private var mSocketSendNonceID = 0
    private var mSrcBytes = byteArrayOf()


    /**多条*/
    constructor(ecgDatas: List<DB_Tbl_MelrevexECGData>, isFlash: Boolean = true) {
        // An empty list, or a null reportId or recordTime on the first row, throws here. The first
        // row's recordTime becomes the nonce for the whole batch.
        val mReportID: Long = ecgDatas[0].reportId!!
        mSocketSendNonceID = ecgDatas[0].recordTime!!
        mEcgDatas.addAll(ecgDatas)
        mSrcBytes = createSrcBytes(mReportID, mSocketSendNonceID, mEcgDatas, isFlash)
    }

    constructor(ecgData: DB_Tbl_MelrevexECGData, isFlash: Boolean = false) {
        val mReportID: Long = ecgData.reportId!!
        mSocketSendNonceID = ecgData.recordTime!!
        mEcgDatas.add(ecgData)
        mSrcBytes = createSrcBytes(mReportID, mSocketSendNonceID, mEcgDatas, isFlash)
    }

    /**
     * Each row yields one EcgData and adds one to mSocketSendCount. A row with null ecgValues is
     * still sent, with a record time only.
     */
    private fun _assembleDatas(ecgDatas: List<DB_Tbl_MelrevexECGData>): List<EcgRecord.EcgData> {
        val mDatas = mutableListOf<EcgRecord.EcgData>()
        ecgDatas.forEach { ecgData ->
            val mData = EcgRecord.EcgData.newBuilder()
            mData.setRecordTime(ecgData.recordTime!!)
            if (ecgData.ecgValues != null) {
                // 每个采样值按低字节在前拆成两个字节
                val mEcgValues = ByteArray(256)
                var mCount = 0
                ecgData.ecgValues!!.forEach {
                    mEcgValues[mCount] = (it and 0xFF).toByte()
                    mEcgValues[mCount + 1] = (it shr 8 and 0xFF).toByte()
                    mCount += 2
                }
                mData.setEcgValues(ByteString.copyFrom(mEcgValues))
            }
            mDatas.add(mData.build())
            mSocketSendCount++
        }
        return mDatas
    }

    private fun createSrcBytes(
        reportID: Long,
        nonceID: Int,
        ecgDatas: List<DB_Tbl_MelrevexECGData>,
        isFlash: Boolean
    ): ByteArray {
        val mRecord = EcgRecord.newBuilder()
        mRecord.setReportId(reportID)
        mRecord.setNonceId(nonceID)
        mRecord.setIsFlash(isFlash)
        mRecord.addAllEcgData(_assembleDatas(ecgDatas))
        return mRecord.build().toByteArray()
    }


    val ecgDatas: ArrayList<DB_Tbl_MelrevexECGData>
        get() = mEcgDatas

    val socketSendCount: Int
        get() = mSocketSendCount

    val socketSendID: Int
        get() = mSocketSendNonceID

    override fun parse(): ByteArray {
        val mChecksum = ColumnNames.checksum(mSrcBytes)
        // The frame is 10 bytes plus the payload: opcode 1, flag 2, length 2, format 1 and
        // checksum 4. A 100-byte payload gives a 110-byte buffer with a length field of 104.
        // ByteBuffer writes the short and int fields big-endian.
        val buffer: ByteBuffer = ByteBuffer.allocate(mSrcBytes.size + 3 + 2 + (1 + 4))
        buffer.put(MELREVEX_OPCODE_MULTI.toByte())// socket发送多次数据标识
        buffer.putShort(0)//数据标志位placeHolder
        buffer.putShort((mSrcBytes.size + 4).toShort())//数据长度（含checksum）
        buffer.put(0)//数据标志位[0数据格式]
        buffer.put(mSrcBytes)//src数据
        buffer.putInt(mChecksum)//checksum
        return buffer.array()
    }


}
