/*
 * Names every supported device model and its display resources, and works out which model a
 * discovered device is. The companion's from* helpers take a device name, native model name,
 * "modelNumber" extra, product type or alias and pick an entry. Other helpers group entries into
 * families. Each helper checks substrings in a fixed order and returns the first match, so the
 * order of the checks decides the result whenever a name matches more than one pattern.
 */
package app.devices

import app.resources2.Colors
import app.resources2.ResourceIds2
import com.brirotro.vitalsmonitor.model.DeviceModel
import java.util.Locale

/**
 * Each entry holds three resource ids: an icon, a model label and a device-type label. Entries of
 * one kind share the same type label.
 */
public enum class DeviceModelType constructor(public val icId: Int, public val txtModelResId: Int, public val txtDeviceTypeResId: Int) {
  /**
   * M_VV200 and M_VV200_ZH differ only in their icon. M_BPOther and M_GluOther both use
   * txtModelOther as their model label.
   */
  M_VV200(
    Colors.icVv200, ResourceIds2.txtModelVv200, ResourceIds2.txtTypeTemperature
  ), M_VV200_ZH(
    Colors.icVv200Zh, ResourceIds2.txtModelVv200, ResourceIds2.txtTypeTemperature
  ), M_VV330(
    Colors.icVv330, ResourceIds2.txtModelVv330, ResourceIds2.txtTypeEcg
  ), M_VV350(
    Colors.icVv350, ResourceIds2.txtModelVv350, ResourceIds2.txtTypeEcg
  ), M_CheckMeO2(
    Colors.icCheckMeO2, ResourceIds2.txtModelCheckMeO2, ResourceIds2.txtTypeSpo2
  ), M_CheckMeO2Max(
    Colors.icCheckMeO2Max, ResourceIds2.txtModelCheckMeO2Max, ResourceIds2.txtTypeSpo2
  ), M_BabyO2(
    Colors.icBabyO2, ResourceIds2.txtModelBabyO2, ResourceIds2.txtTypeSpo2
  ), M_C208(
    Colors.icC208, ResourceIds2.txtModelC208, ResourceIds2.txtTypeSpo2
  ), M_BP5S(
    Colors.icBp5s, ResourceIds2.txtModelBp5s, ResourceIds2.txtTypeBp
  ), M_BP_KN550BP(
    Colors.icBpKn550bp, ResourceIds2.txtModelBpKn550bp, ResourceIds2.txtTypeBp
  ), M_BP7450(
    Colors.icBp7450, ResourceIds2.txtModelBp7450, ResourceIds2.txtTypeBp
  ), M_BP7000(
    Colors.icBp7000, ResourceIds2.txtModelBp7000, ResourceIds2.txtTypeBp
  ), M_BPOther(
    Colors.icBpOther, ResourceIds2.txtModelOther, ResourceIds2.txtTypeBp
  ), M_GluACGuide(
    Colors.icGluAcGuide, ResourceIds2.txtModelGluAcGuide, ResourceIds2.txtTypeGlucose
  ), M_GluACInstant(
    Colors.icGluAcInstant, ResourceIds2.txtModelGluAcInstant, ResourceIds2.txtTypeGlucose
  ), M_GluCareSensN(
    Colors.icGluCareSensN, ResourceIds2.txtModelGluCareSensN, ResourceIds2.txtTypeGlucose
  ), M_GluOther(
    Colors.icGluOther, ResourceIds2.txtModelOther, ResourceIds2.txtTypeGlucose
  ), M_PEFSprioLink(
    Colors.icPefSpiroLink, ResourceIds2.txtModelPefSpiroLink, ResourceIds2.txtTypePef
  ), M_AOJTemp(
    Colors.icAojTemp, ResourceIds2.txtModelAojTemp, ResourceIds2.txtTypeTemperature
  ), M_O2AOJO2(
    Colors.icO2Aoj, ResourceIds2.txtModelO2Aoj, ResourceIds2.txtTypeSpo2
  ), M_CheckMeO2Oxyfit(
    Colors.icCheckMeO2Oxyfit, ResourceIds2.txtModelCheckMeO2Oxyfit, ResourceIds2.txtTypeSpo2
  ), M_CheckMeO2Kids(
    Colors.icCheckMeO2Kids, ResourceIds2.txtModelCheckMeO2Kids, ResourceIds2.txtTypeSpo2
  ), M_CheckMeO2Ring(
    Colors.icCheckMeO2Ring, ResourceIds2.txtModelCheckMeO2Ring, ResourceIds2.txtTypeSpo2
  ), M_CheckMeO2Oxylink(
    Colors.icCheckMeO2Oxylink, ResourceIds2.txtModelCheckMeO2Oxylink, ResourceIds2.txtTypeSpo2
  ), M_O2Mightysat_Rx(
    Colors.icO2MightySatRx, ResourceIds2.txtModelO2MightySatRx, ResourceIds2.txtTypeSpo2
  ), M_BP_TM(
    Colors.icBpTm, ResourceIds2.txtModelBpTm, ResourceIds2.txtTypeBp
  ), M_BP_AOJ_30(
    Colors.icBpAoj30, ResourceIds2.txtModelBpAoj30, ResourceIds2.txtTypeBp
  ), M_BP_AOJ_33(
    Colors.icBpAoj33, ResourceIds2.txtModelBpAoj33, ResourceIds2.txtTypeBp
  ), M_SCALE_HS2S(
    Colors.icScaleHs2s, ResourceIds2.txtModelScaleHs2s, ResourceIds2.txtTypeScale
  );

  public companion object {
    /**
     * Matches the exact, case-sensitive entry name, such as "M_BP5S". Enum valueOf throws
     * IllegalArgumentException for any other string.
     */
    public fun parse(model: String): DeviceModelType {
      return valueOf(model)
    }

    /**
     * Compares only the language code of the default locale with "zh". Any Chinese locale,
     * whatever its region, gets the _ZH variant.
     */
    public fun vv200ForLocale(): DeviceModelType {
      return if (Locale.getDefault().language == Locale("zh").language) M_VV200_ZH else M_VV200
    }

    public fun fromAojTempDevice(device: DeviceModel): DeviceModelType {
      return M_AOJTemp
    }

    /**
     * Tests the substrings in order, and the first hit wins. For example, "O2_Kids_x" matches none
     * of the earlier checks and gives M_CheckMeO2Kids. A name that matches nothing falls back to
     * M_CheckMeO2.
     */
    public fun fromO2Name(name: String): DeviceModelType {
      return if (name.contains("O2M")) M_CheckMeO2Max else if (name.contains(
          "O2_BabyO2"
        )
      ) M_BabyO2 else if (name.contains("O2_C208S")) M_C208 else if (name.contains(
          "O2_AOJ"
        )
      ) M_O2AOJO2 else if (name.contains(
          "O2_Oxyfit"
        )
      ) M_CheckMeO2Oxyfit else if (name.contains(
          "O2_Kids"
        )
      ) M_CheckMeO2Kids else if (name.contains("O2Ring")) M_CheckMeO2Ring else if (name.contains(
          "O2_Oxylink"
        )
      ) M_CheckMeO2Oxylink else if (name.contains("O2_MightySat")) M_O2Mightysat_Rx else M_CheckMeO2
    }

    /**
     * Requires a trailing underscore, so this check is narrower than the "O2_MightySat" test in
     * fromO2Name.
     */
    public fun isMightySatName(name: String): Boolean {
      return name.contains("O2_MightySat_")
    }

    public fun fromScaleDevice(device: DeviceModel): DeviceModelType {
      return M_SCALE_HS2S
    }

    public fun fromPefDevice(device: DeviceModel): DeviceModelType {
      return M_PEFSprioLink
    }

    /**
     * Requires a non-null deviceNative; otherwise the !! throws. Only BleSig_Glucose models are
     * refined. If they have a modelNumber, a GL_meter name is checked for "964" and then "929". A
     * GL_meter whose number matches neither still goes on to the GL_CareSens test. Everything
     * unmatched becomes M_GluOther.
     */
    public fun fromGlucoseDevice(device: DeviceModel): DeviceModelType {
      val dn = device.deviceNative!!
      if (dn.getModel().name.contains("BleSig_Glucose")) {
        val what = dn.getExtras().get("modelNumber")
        if (what != null) {
          if (device.name.contains("GL_meter")) {
            if (what.toString().contains("964")) {
              return M_GluACInstant
            }
            if (what.toString().contains("929")) {
              return M_GluACGuide
            }
          }
          if (device.name.contains("GL_CareSens") && what.toString().contains(
              "166D1030"
            )
          ) {
            return M_GluCareSensN
          }
        } else {
          // Without a modelNumber extra, every GL_meter name is treated as an AC Instant meter.
          if (device.name.contains("GL_meter")) {
            return M_GluACInstant
          }
        }
      }
      return M_GluOther
    }

    /**
     * Only the value 1 selects M_VV350. Any other value, including 0 or a negative, gives M_VV330.
     */
    public fun fromProductType(productType: Int): DeviceModelType {
      return if (productType == 1) M_VV350 else M_VV330
    }

    /**
     * Compares against the DeviceAlias strings, so "ecg" gives M_VV330. A null or unknown alias
     * gives null. Each alias maps to one fixed model, for example "bgl" always maps to
     * M_GluACGuide.
     */
    public fun fromAlias(alias: String?): DeviceModelType? {
      return if (alias == DeviceAlias.A_VV330.deviceAlias) M_VV330 else if (alias == DeviceAlias.A_VV200.deviceAlias) M_VV200 else if (alias == DeviceAlias.A_BP.deviceAlias) M_BP5S else if (alias == DeviceAlias.A_SPO2.deviceAlias) M_CheckMeO2 else if (alias == DeviceAlias.A_GLU.deviceAlias) M_GluACGuide else if (alias == DeviceAlias.A_SPIRO.deviceAlias) M_PEFSprioLink else if (alias == DeviceAlias.A_SCALE.deviceAlias) M_SCALE_HS2S else null
    }

    /**
     * A name containing BP5S or BP5C returns M_BP5S without ever reading deviceNative. Every other
     * name dereferences deviceNative with !!, even names later matched by the BP_TM or AOJ checks.
     */
    public fun fromBpDevice(device: DeviceModel): DeviceModelType {
      val dn = device.deviceNative
      if (!device.name.contains("BP5S") && !device.name.contains(
          "BP5C"
        )
      ) {
        if (dn!!.getModel().name.contains("BleSig_BP")) {
          val what = dn.getExtras().get("modelNumber")
          if (what != null) {
            // BP7000 is tested before BP7450, so a number containing both strings yields M_BP7000.
            if (what.toString().contains("BP7000")) {
              return M_BP7000
            }
            if (what.toString().contains("BP7450")) {
              return M_BP7450
            }
          }
        }
        if (device.name.contains("BP_TM")) {
          return M_BP_TM
        }
        if (device.name.contains("BP_AOJ-30")) {
          return M_BP_AOJ_30
        }
        if (device.name.contains("BP_AOJ-33")) {
          return M_BP_AOJ_33
        }
        // Any BP name that matches none of the patterns ends as M_BPOther.
        return if (device.name.contains("BP_KN-550BT_")) M_BP_KN550BP else M_BPOther
      } else {
        return M_BP5S
      }
    }

    /**
     * M_BabyO2 counts as part of this family. M_C208, M_O2AOJO2 and M_O2Mightysat_Rx do not.
     */
    public fun isCheckMeO2Family(deviceModel: DeviceModelType): Boolean {
      return deviceModel == M_CheckMeO2 || deviceModel == M_CheckMeO2Max || deviceModel == M_CheckMeO2Oxyfit || deviceModel == M_CheckMeO2Kids || deviceModel == M_CheckMeO2Ring || deviceModel == M_CheckMeO2Oxylink || deviceModel == M_BabyO2
    }

    public fun isAojTemp(deviceModel: DeviceModelType): Boolean {
      return deviceModel == M_AOJTemp
    }
  }
}
