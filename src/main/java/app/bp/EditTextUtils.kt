/*
 * Adds keyboard handling to EditText fields, so that a newline typed at the end of the text is
 * removed and the soft keyboard hidden. attachNewlineHandler only cleans the text.
 * attachTextCallback also reports each change, together with the field's Int tag, to a
 * caller-supplied callback. Both install an editor action listener that hides the keyboard for
 * IME_NULL, and a TextWatcher that strips one trailing newline; null fields are ignored.
 */
package app.bp

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

class EditTextUtils {

    companion object EditorBinder {
        /**
         * Setting the trimmed text re-enters afterTextChanged, which then finds no trailing
         * newline and does nothing, e.g. "ab\n" becomes "ab".
         */
        fun attachNewlineHandler(text: EditText?) {
            if (text != null) {
                text.setOnEditorActionListener(
                    TextView.OnEditorActionListener(::onEditorDone))
                text.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // Any exception, including one from a null Editable, is printed and
                        // swallowed so typing continues.
                        try {
                            val currentText = s!!.toString()
                            // 定义匹配换行符的正则表达式
                            val newlinePattern = "\\n$".toRegex()
                            // 检查字符串是否以换行符结尾
                            if (newlinePattern.containsMatchIn(currentText)) {
                                // 去掉换行符
                                val trimmedValue = currentText.subSequence(0, currentText.length - 1)
                                // Only the last character is removed, so "a\nb\n" becomes "a\nb"
                                // and the inner newline stays.
                                text.setText(trimmedValue)
                                KeyboardUtils.hideKeyboard(text, true)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }

        /**
         * Only IME_NULL, the id Android reports when Enter triggered the action, hides the
         * keyboard and is marked handled; other actions such as Done return false and keep their
         * default handling.
         */
        private fun onEditorDone(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_NULL) {
                KeyboardUtils.hideKeyboard(view, true)
                return true
            }
            return false
        }

        /**
         * Lets one callback serve several fields told apart by tag, e.g. typing "5" into a field
         * tagged 2 calls callBack(2, "5").
         */
        fun attachTextCallback(text: EditText?, callBack: (tag: Int, text: CharSequence) -> Unit) {
            if (text != null) {
                text.setOnEditorActionListener(
                    TextView.OnEditorActionListener(::onEditorDoneWithCallback))
                text.addTextChangedListener(TaggedTextWatcher(text,callBack))
            }
        }

        private fun onEditorDoneWithCallback(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_NULL) {
                KeyboardUtils.hideKeyboard(view, true)
                return true
            }
            return false
        }

        private class TaggedTextWatcher(
            private val text: EditText,
            private val callBack: (tag: Int, text: CharSequence) -> Unit,
        ) : TextWatcher {
            /**
             * True only while this watcher is rewriting the field itself.
             */
            private var updating = false

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (updating) return
                try {
                    val currentText = s!!.toString()
                    // A null or non-Int tag makes this cast throw, and the catch then drops the
                    // edit without calling back.
                    val tag = text.tag as Int
                    val newlinePattern = "\\n$".toRegex()

                    if (newlinePattern.containsMatchIn(currentText)) {
                        val trimmedValue = currentText.subSequence(0, currentText.length - 1)
                        // setText re-enters this watcher synchronously; that pass is skipped, so
                        // callBack receives the trimmed text once, just below.
                        updating = true
                        try {
                            text.setText(trimmedValue)
                        } finally {
                            // Cleared in finally so that a throwing setText cannot leave later
                            // edits ignored.
                            updating = false
                        }
                        KeyboardUtils.hideKeyboard(text, true)
                        // Reports the text without its newline, after the keyboard is hidden, e.g.
                        // "12\n" is reported as "12".
                        callBack(tag,trimmedValue)
                    } else {
                        callBack(tag,currentText)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
