package ee

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * A tip dialog: one message and a confirm button. The confirm listener is set once the dialog is
 * shown and replaces the button's default dismiss, so the listener closes the dialog itself.
 */
class BpRecordTutorialsView(context: Context) : AlertDialog(context) {

    init {
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> }
    }

    fun setMessage(messageId: Int) = setMessage(context.getString(messageId))

    fun setOnConfirmClickListener(listener: (View) -> Unit) {
        getButton(BUTTON_POSITIVE)?.setOnClickListener(listener)
    }
}
