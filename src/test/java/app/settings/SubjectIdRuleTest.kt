/*
 * Checks SettingsStore's subject-id rule, which accepts any id until a choice type and regex are
 * saved; after that, ids must match the whole pattern, case included, and the error message is
 * chosen by the default locale's language. setUp clears the store so no rule from another test
 * carries over.
 */
package app.settings

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.brirotro.vitalsmonitor.model.MsgOfLanguage
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubjectIdRuleTest {

    @Before
    fun setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        SettingsStore.clearAll()
    }

    @Test
    fun subjectIdIsCheckedAgainstTheTenantRule() {
        // No rule configured: any id is accepted.
        assertTrue(SettingsStore.isSubjectIdValid("anything"))

        SettingsStore.setSubjectIdChoiceType(1)
        SettingsStore.saveSubjectIdRegex("^[A-Z]{2}-\\d{4}$")
        SettingsStore.saveSubjectIdErrorMsg(listOf(message("zh", "格式错误"), message("en", "Use AB-1234")))

        assertTrue(SettingsStore.isSubjectIdValid("AB-1234"))
        assertFalse(SettingsStore.isSubjectIdValid("ab-1234"))
        // "ab-1234" fails on its lower-case letters, and "AB-12345" fails because $ ends the match
        // after exactly four digits.
        assertFalse(SettingsStore.isSubjectIdValid("AB-12345"))
        // A segment rule given by the caller wins over the tenant rule.
        assertTrue(SettingsStore.matchesRegex("12", "\\d+"))
        // "\\d+" finds digits inside "AB-1234", yet the result is false, so the whole string has
        // to match the caller's pattern.
        assertFalse(SettingsStore.matchesRegex("AB-1234", "\\d+"))

        // English picks the "en" entry and Chinese the "zh" entry from the saved message list.
        Locale.setDefault(Locale.ENGLISH)
        assertEquals("Use AB-1234", SettingsStore.getSubjectIdRuleMessage())
        Locale.setDefault(Locale.CHINESE)
        assertEquals("格式错误", SettingsStore.getSubjectIdRuleMessage())
    }

    private fun message(language: String, text: String) = MsgOfLanguage().apply {
        this.language = language
        msg = text
    }
}
