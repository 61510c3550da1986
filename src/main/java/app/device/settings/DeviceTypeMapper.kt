/*
 * Collapses the SDK's DeviceModel values into the coarser DeviceModel2.DeviceType used for UI
 * branching, then offers predicates that test a DeviceType against one type or a family. Several
 * SDK models share one type, so after mapping the predicates cannot tell them apart. Anything not
 * listed maps to UNKNOW, which fails every predicate.
 */
package app.device.settings

import ble.DeviceModel2
import com.brirotro.sdk.model.DeviceModel

/**
 * DeviceModel (SDK枚举) 到 DeviceType (用于UI逻辑判断) 的映射
 */
object DeviceTypeMapper {

    /**
     * 从 SDK DeviceModel 映射到 DeviceType, 未列出的设备为 UNKNOW
     */
    fun toDeviceType(deviceType: DeviceModel): DeviceModel2.DeviceType {
        return when (deviceType) {
            DeviceModel.VV200 -> DeviceModel2.DeviceType.VV200
            DeviceModel.VV310 -> DeviceModel2.DeviceType.VV310
            // All three VV330 variants map to VV330, and isVv330Family groups that type with VVBP
            // and VVABPM.
            DeviceModel.VV330, DeviceModel.VV330_1, DeviceModel.VV330_2 -> DeviceModel2.DeviceType.VV330
            DeviceModel.VVBP -> DeviceModel2.DeviceType.VVBP
            DeviceModel.Checkme_O2, DeviceModel.MightySat, DeviceModel.AOJ_O2, DeviceModel.ChoiceMMed_C208S -> DeviceModel2.DeviceType.Checkme_O2
            // BP5S gathers four SDK models in total (BP5S, BleSig_BP, AOJ_BP and BP_KN550BT), so
            // isBp5s is true for each of them.
            DeviceModel.BP5S, DeviceModel.BleSig_BP -> DeviceModel2.DeviceType.BP5S
            DeviceModel.BleSig_Glucose -> DeviceModel2.DeviceType.GLUCOSE
            DeviceModel.AOJ_TEMP -> DeviceModel2.DeviceType.TEMP
            DeviceModel.AOJ_BP -> DeviceModel2.DeviceType.BP5S
            DeviceModel.BP_KN550BT -> DeviceModel2.DeviceType.BP5S
            DeviceModel.SpiroLink -> DeviceModel2.DeviceType.PEF
            DeviceModel.HS2S -> DeviceModel2.DeviceType.SCALE

            else -> DeviceModel2.DeviceType.UNKNOW
        }
    }

    fun isBp5s(deviceType: DeviceModel2.DeviceType): Boolean =
            deviceType == DeviceModel2.DeviceType.BP5S

    /**
     * toDeviceType never produces VVABPM, so that branch only matches a DeviceType obtained some
     * other way.
     */
    fun isVv330Family(deviceType: DeviceModel2.DeviceType): Boolean =
            deviceType == DeviceModel2.DeviceType.VV330
                    || deviceType == DeviceModel2.DeviceType.VVBP
                    || deviceType == DeviceModel2.DeviceType.VVABPM

    fun isGlucose(deviceType: DeviceModel2.DeviceType): Boolean =
            deviceType == DeviceModel2.DeviceType.GLUCOSE

    fun isPef(deviceType: DeviceModel2.DeviceType): Boolean =
            deviceType == DeviceModel2.DeviceType.PEF

    fun isCheckmeO2(deviceType: DeviceModel2.DeviceType): Boolean =
            deviceType == DeviceModel2.DeviceType.Checkme_O2

    fun isScale(deviceType: DeviceModel2.DeviceType): Boolean =
            deviceType == DeviceModel2.DeviceType.SCALE

    /**
     * Groups VV200 with the TEMP type that AOJ_TEMP maps to; VV310 has no predicate here.
     */
    fun isVv200OrTemp(deviceType: DeviceModel2.DeviceType): Boolean =
            deviceType == DeviceModel2.DeviceType.VV200 || deviceType == DeviceModel2.DeviceType.TEMP
}
