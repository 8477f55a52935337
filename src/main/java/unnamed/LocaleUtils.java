/*
 * Chooses the app's display locale from a language name saved in preferences and pushes it into
 * the resources of the given context. getSavedLocale maps each known name to a Locale and falls
 * back to the device locale for any other value. applyLocale does nothing when the language and
 * country already match; otherwise it updates the resource configuration.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleUtils {

    // 系统语言
    private static Locale getSystemLocale() {
        // From Android N the top entry of the device's locale list is used; older versions have
        // only the single default locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? LocaleList.getDefault().get(0)
                : Locale.getDefault();
    }

    // 获取存在本地的语言设置,默认系统语言
    private static Locale getSavedLocale() {
        // A missing preference defaults to "English", so the system-locale branch is reached only
        // when a stored name matches none of the listed ones.
        Object saveLanguage = SpUtils.get("key_language_type", "English");
        if ("English".equals(saveLanguage)) {
            return Locale.ENGLISH;
        } else if ("日本語".equals(saveLanguage)) {
            return Locale.JAPAN;
        } else if ("한국어".equals(saveLanguage)) {
            return Locale.KOREA;
        } else if ("ภาษาไทย".equals(saveLanguage)) {
            return new Locale("th", "TH");
        } else if ("Português".equals(saveLanguage)) {
            return new Locale("pt", "PT");
        } else if ("Indonesia".equals(saveLanguage)) {
            return new Locale("in", "ID");
        } else if ("हिन्दी".equals(saveLanguage)) {
            return new Locale("hi", "IN");
        } else if ("русский".equals(saveLanguage)) {
            return new Locale("ru", "RU");
        } else if ("简体中文".equals(saveLanguage)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else {
            return getSystemLocale();
        }
    }

    // 应用语言设置
    public static void applyLocale(Context context) {
        Locale newLocale = getSavedLocale();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale oldLocale = configuration.locale;
        // Matching language and country skips the configuration update, and the resource reload it
        // causes, when nothing has changed.
        if (TextUtils.equals(oldLocale.getLanguage(), newLocale.getLanguage())
                && TextUtils.equals(oldLocale.getCountry(), newLocale.getCountry())) {
            return;
        }

        DisplayMetrics dm = resources.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(newLocale);
            // The context returned here is discarded, so the change takes effect through
            // updateConfiguration below.
            context.createConfigurationContext(configuration);
        } else {
            //noinspection deprecation
            configuration.locale = newLocale;
        }
        resources.updateConfiguration(configuration, dm);
    }
}
