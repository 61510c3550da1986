/*
 * Shows a dialog that cannot be cancelled and asks the user to exempt the app from battery
 * optimization. showDialog inflates the layout, wires its two text buttons and shows the dialog.
 * Each button dismisses the dialog before running the caller's callback, and the confirm path then
 * opens the system request screen for this package.
 */
package app.device.settings

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.brirotro.vitalsmonitor.R

class BatteryOptimizationDialog() {

    companion object {
        /**
         * Dismisses before calling back, so the callback runs with the dialog already closed.
         */
        private fun onCancelClick(
            dialog: Dialog,
            cancelCallback: () -> Unit,
            view: View,
        ) {
            dialog.dismiss()
            cancelCallback.invoke()
        }

        private fun onConfirmClick(
            dialog: Dialog,
            confirmCallback: () -> Unit,
            context: Activity,
            view: View,
        ) {
            dialog.dismiss()
            confirmCallback.invoke()
            // Built after confirmCallback has returned; the data URI names this app's package for
            // the request action.
            val intent = Intent()
            intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
        }

        fun showDialog(
            context: Activity,
            cancelCallback: () -> Unit,
            confirmCallback: () -> Unit,
        ) {
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_battery_optimization, null)
            // Both views must exist in the layout, or !! throws a NullPointerException.
            val cancelTextView = dialogView.findViewById<TextView>(R.id.tv_cancel)!!
            val confirmTextView = dialogView.findViewById<TextView>(R.id.tv_confirm)!!

            val dialog = Dialog(context)
            // With cancel disabled, back presses and outside taps do not close it, so it closes
            // only through one of the two buttons.
            dialog.setCancelable(false)
            dialog.setContentView(dialogView)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            cancelTextView.setOnClickListener(View.OnClickListener { view ->
                onCancelClick(
                    dialog,
                    cancelCallback,
                    view
                )
            })
            confirmTextView.setOnClickListener(View.OnClickListener { view ->
                onConfirmClick(
                    dialog,
                    confirmCallback,
                    context,
                    view
                )
            })

            dialog.show()
        }
    }
}
