/*
 * Decides from a server count map whether to post a survey notification through the manager, after
 * summing all counts in the map into one total. Customized surveys follow their own rule and
 * always return before the setCount check. Other surveys post when the total is below setCount.
 * Errors are ignored.
 */
package app.ble.client

import android.content.Context
import android.util.Log

import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel

import app.event.DctData

import app.data.ErrorHandlingObserver

import app.error.ApiError


internal class SurveyNotificationCallback(
    private val model: DCTSurveysModel,
    private val dataKey: String,
    private val manager: ClientBLEManager,
    private val setCount: Int,
    context: Context
) : ErrorHandlingObserver<HashMap<String, Int>>(context) {

    override fun handleResult(t: HashMap<String, Int>) {
        var realCount = 0
        t.values.forEach {
            realCount += it
        }

        // Customized surveys post only when customized mentions llsDiary, llsSymptom or Fatigue,
        // the total is below 1 and customizedConfig is non-null; for example, counts {a: 0, b: 0}
        // with llsDiary and a config post, while any total of 1 or more posts nothing.
        if (model.customized != null) {
            if (model.customized!!.contains("llsDiary")
                || model.customized!!.contains("llsSymptom")
                || model.customized!!.contains("Fatigue")
            ) {
                if (realCount < 1) {
                    if (model.customizedConfig == null) {
                        return
                    } else {
                        val dctData = DctData(DctData.surveyNotificationType(), dataKey)
                        dctData.confirmLabel = model.values?.notificationConfirmButtonLabel ?: ""
                        dctData.surveyId = model.id!!
                        dctData.surveyName = model.values?.name!!
                        manager.postNotificationEvent(dctData)
                    }
                }
            }
            return
        }
        Log.e(
            manager.logTag,
            "问卷通知: 真实次数:" + realCount + "    设定次数:" + setCount
        )
        if (realCount < setCount) {
            val dctData = DctData(DctData.surveyNotificationType(), dataKey)
            dctData.confirmLabel = model.values?.notificationConfirmButtonLabel ?: ""
            dctData.surveyId = model.id!!
            dctData.surveyName = model.values?.name!!
            manager.postNotificationEvent(dctData)
        }
    }

    override fun handleError(error: ApiError) {
    }
}
