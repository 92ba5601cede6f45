/*
 * Keeps the app's locale in step with the signed-in user's language setting, which is held as a
 * string code ("auto", "zh_cn" or "zh_tw"). One instance, made by init or wrapContext, keeps the
 * first context it gets. On each use it reads the code, turns it into an int type and then into a
 * Locale, using the system locale for "auto" or when no user is signed in. setLanguage stores the
 * new code, applies the locale to the kept context's resources and posts an OnChangeLanguageEvent
 * on the default EventBus, while wrapContext hands callers a context that carries the locale.
 */
package com.selnetor.scrm.utils.language

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.LocaleList
import com.selnetor.goengine.log.GoLog
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.User
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * Applies the user's multi language settings
 */
class MultiLanguageUtil private constructor(private val mContext: Context) {

    private val languageKey = "language"
    private val autoLanguage = "auto"
    private val simplifiedChineseCode = "zh_cn"
    private val traditionalChineseCode = "zh_tw"

    /**
     * The signed-in user's setting, read at each use (the user signs in after the Application
     * starts); null when there is no user, giving the system locale and making setLanguage store
     * nothing.
     */
    private val setting: User.SettingBean?
        get() = GlobalVariables.getInstance()?.user?.setting

    val languageType: Int
        get() = toLanguageType(setting?.language)

    private val languageLocale: Locale
        get() {
            val languageType = toLanguageType(setting?.language)

            return when (languageType) {
                0 -> systemLocale
                1 -> Locale.ENGLISH
                2 -> Locale.SIMPLIFIED_CHINESE
                3 -> Locale.TRADITIONAL_CHINESE
                else -> {
                    localeToString(systemLocale)
                    GoLog.log("MultiLanguageUtil", "getLanguageLocale" + languageType + languageType)
                    Locale.SIMPLIFIED_CHINESE
                }
            }
        }

    private val systemLocale: Locale
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            LocaleList.getDefault()[0]
        else
            Locale.getDefault()

    // locale as a language_country string, like en_US
    private fun localeToString(locale: Locale): String {
        return locale.language + "_" + locale.country
    }

    /**
     * Example: setLanguage(3) stores "zh_tw", applies Locale.TRADITIONAL_CHINESE and posts the
     * event with 3; the event carries i as given, even when no user exists, nothing is stored and
     * the system locale is applied.
     */
    fun setLanguage(i: Int) {
        setting?.language = toLanguageCode(i)
        requireInstance().applyLanguage()

        // notify listeners of the language change
        EventBus.getDefault().post(OnChangeLanguageEvent(i))
    }

    @SuppressLint("ObsoleteSdkInt")
    fun applyLanguage() {
        val myLocale = languageLocale
        val res = mContext.resources
        val config = res.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // for API17+
            config.setLocale(myLocale)
        } else {
            // for previous version
            config.locale = myLocale
        }
        res.updateConfiguration(config, res.displayMetrics)
    }

    fun setLanguageByName(languageType: String) {
        setLanguage(toLanguageType(languageType))
    }

    /**
     * Maps a stored code to a type: "zh_cn" gives 2, "zh_tw" gives 3, and "auto", "language", null
     * or any other string gives 0, the system locale.
     */
    fun toLanguageType(s: String?): Int {
        if (s == autoLanguage || s == languageKey) {
            return 0
        } else if (s == simplifiedChineseCode) {
            return 2
        } else if (s == traditionalChineseCode) {
            return 3
        }
        return 0
    }

    /**
     * Inverse of toLanguageType for 2 and 3; every other value, 1 included, is stored as "auto".
     */
    fun toLanguageCode(i: Int): String = when (i) {
        2 -> simplifiedChineseCode
        3 -> traditionalChineseCode
        else -> autoLanguage
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: MultiLanguageUtil? = null

        /**
         * Double-checked locking on the companion keeps a single instance; only the first context
         * passed is kept, and later calls with other contexts change nothing.
         */
        fun init(mContext: Context) {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = MultiLanguageUtil(mContext)
                    }
                }
            }
        }

        fun requireInstance(): MultiLanguageUtil = instance
                ?: throw IllegalStateException("You must be init MultiLanguageUtil first")

        fun wrapContext(context: Context?): Context? {
            if (context == null) {
                return null
            }

            init(context)

            // From API 24 a new context carrying the locale is returned and the given context is
            // left alone; earlier, the kept context's resources are updated in place and the given
            // context is returned as is.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                createLocalizedContext(context)
            } else {
                requireInstance().applyLanguage()
                context
            }
        }


        @TargetApi(Build.VERSION_CODES.N)
        private fun createLocalizedContext(context: Context): Context {
            val res = context.resources
            val configuration = res.configuration
            configuration.setLocale(requireInstance().languageLocale)
            return context.createConfigurationContext(configuration)
        }
    }
}
