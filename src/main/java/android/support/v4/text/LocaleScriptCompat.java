package android.support.v4.text;

import android.os.Build;

import java.util.Locale;

/**
 * Picks one implementation of a_2 per process, by platform level, and forwards every call to it.
 */
public final class LocaleScriptCompat {
    private static LocaleScriptCompat.a_2 a;

    public LocaleScriptCompat() {
    }

    public static String a(Locale locale) {
        return a.a(locale);
    }

    static {
        if(Build.VERSION.SDK_INT >= 21) {
            a = new LocaleScriptCompat.d();
        } else if(Build.VERSION.SDK_INT >= 14) {
            a = new LocaleScriptCompat.c();
        } else {
            a = new LocaleScriptCompat.b_3();
        }

    }

    static class d implements LocaleScriptCompat.a_2 {
        d() {
        }

        @Override
        public String a(Locale locale) {
            return ICUCompat.maximizeAndGetScript(locale);
        }
    }

    static class c implements LocaleScriptCompat.a_2 {
        c() {
        }

        @Override
        public String a(Locale locale) {
            return ICUCompat.maximizeAndGetScript(locale);
        }
    }

    static class b_3 implements LocaleScriptCompat.a_2 {
        b_3() {
        }

        @Override
        public String a(Locale locale) {
            return null;
        }
    }

    interface a_2 {
        String a(Locale locale);
    }
}
