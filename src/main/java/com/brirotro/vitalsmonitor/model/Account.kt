/*
 * Describes one user account stored as a row of the ORMLite table Account, keyed by accountId. It
 * holds login credentials, tokens, profile measures and optional reference blood pressure.
 * Annotated fields become columns, while mode has no annotation and so lives only in memory. The
 * no-argument constructor serves ORMLite, the email-and-password constructor serves logins, clone
 * gives a shallow copy, and toString gives a readable dump with the password masked.
 */
package com.brirotro.vitalsmonitor.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.brirotro.sdk.model.Profile
import app.bp.DeviceMode
import java.io.Serializable

@DatabaseTable(tableName = "Account")
class Account : Serializable, Cloneable {
    @DatabaseField(id = true)
    var accountId: String? = null
    @DatabaseField
    var organizationName: String? = null
    @DatabaseField
    var kitId: Int? = null
    @DatabaseField
    var kitName: String? = null
    @DatabaseField
    var userName: String? = null
    @DatabaseField
    var email: String? = null
    @DatabaseField
    var phone: String? = null
    @DatabaseField
    var password: String? = null
    @DatabaseField
    var firstName: String? = null
    @DatabaseField
    var lastName: String? = null
    /**
     * Defaults to GENDER_MALE; the companion holds the other accepted strings.
     */
    @DatabaseField
    var gender: String = GENDER_MALE
    @DatabaseField
    var height: Float = 170f // cm
    @DatabaseField
    var weight: Float = 60f // kg
    @DatabaseField
    var dob: Long? = null
    @DatabaseField
    var ethnicity: String = Profile.Ethnicity.A.toFullString()

    @DatabaseField
    var systolic: Int? = null
    @DatabaseField
    var diastolic: Int? = null

    /**
     * 0 marks normal data and 1 marks fast sending.
     */
    @DatabaseField
    var fastSend: Int = 0// 0正常数据，1快速发送

    /**
     * 设备模式
     */
    var mode : DeviceMode = DeviceMode.ZERO
    /**
     * ORMLite stores this enum under its constant names, so renaming a constant breaks the mapping
     * of existing rows.
     */
    @DatabaseField
    var loginType: LoginType? = null
    @DatabaseField
    var access_token: String? = null
    @DatabaseField
    var expires_in: Long? = null
    @DatabaseField
    var refresh_token: String? = null
    @DatabaseField
    var token_type: String? = null

    /**
     * Age is its own column with a default of 30 and is not derived from dob here.
     */
    @DatabaseField
    var age: Int = 30

    constructor()

    constructor(email: String, password: String) {
        this.email = email
        this.password = password
    }

    /**
     * True when either name part is null or empty. For example, a set firstName with an empty
     * lastName gives true.
     */
    val isEmptyName: Boolean
        get() = firstName.isNullOrEmpty() || lastName.isNullOrEmpty()

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("Account(")
        sb.append("accountId=").append(accountId)
        // The projectID label prints organizationName. Tokens, loginType, fastSend and age are
        // left out of the output.
        sb.append(", projectID=").append(organizationName)
        sb.append(" kitId=").append(kitId)
        sb.append(" kitName=").append(kitName)
        sb.append(", userName=").append(userName)
         .append(" email=").append(email)
        sb.append(", phone=").append(phone)
        // A null or empty password is printed as it is; any other value is replaced by six
        // asterisks.
        sb.append(", password=").append(if (password.isNullOrEmpty()) password else "******")
        sb.append(", firstName=").append(firstName)
        sb.append(", lastName=").append(lastName)
        sb.append(", gender='").append(gender).append('\'')
        sb.append(", height=").append(height)
        sb.append(", weight=").append(weight)
        sb.append(", dob=").append(dob)
        sb.append(", ethnicity='").append(ethnicity).append('\'')
        sb.append(", systolic=").append(systolic)
        sb.append(", diastolic=").append(diastolic)
        sb.append(", modD=").append(mode)
        sb.append(")")
        return sb.toString()
    }

    /**
     * Account implements Cloneable, so Object.clone does not throw here and returns a shallow
     * field copy. The fallback would return a fresh default Account.
     */
    public override fun clone(): Account {
        try {
            return super.clone() as Account
        } catch (e: CloneNotSupportedException) {
        }

        return Account()
    }

    enum class LoginType {
        /**
         * 用户名登录方式
         */
        UserName,
        /**
         * 邮箱登录方式
         */
        Email,
        /**
         * 电话登录方式
         */
        Mobile,
        /**
         * kitID登录
         */
        Orgranization
    }

    companion object {


        /**
         * These gender strings are stored verbatim in the gender column.
         */
        val GENDER_MALE = "Male"
        val GENDER_FEMALE = "Female"
        val GENDER_NA = "N/A"

        /**
         * These are display strings for ethnicity; the ethnicity field itself defaults to a value
         * taken from Profile.
         */
        const val NATIVE_AMERICAN = "Native American"
        const val ASIAN = "Asian"
        const val BLACK = "Black"
        const val HISPANIC = "Hispanic"
        const val WHITE = "White"
        const val PACIFIC_ISLANDER = "Pacific Islander"
    }
}
