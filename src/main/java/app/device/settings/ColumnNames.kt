package app.device.settings

import java.util.zip.CRC32

/**
 * Column names of the ECG row table (DB_Tbl_MelrevexECGData) and the checksum that ends each
 * realtime frame.
 */
object ColumnNames {

    fun recordTime(): String = "recordTime"

    /** CRC-32 of the frame's message bytes, as a signed int. */
    fun checksum(bytes: ByteArray): Int {
        val crc = CRC32()
        crc.update(bytes)
        return crc.value.toInt()
    }
}
