package android.support.v4.text;

import android.os.Build;

import java.util.Locale;

/**
 * Picks one implementation of a_2 per process, by platform level, and forwards every call to it.
 */
public final class b_2 {
    private static b_2.a_2 a;

    public b_2() {
    }

    public static String a(Locale locale) {
        return a.a(locale);
    }

    static {
        if(Build.VERSION.SDK_INT >= 21) {
            a = new b_2.d();
        } else if(Build.VERSION.SDK_INT >= 14) {
            a = new b_2.c();
        } else {
            a = new b_2.b_3();
        }

    }

    static class d implements b_2.a_2 {
        d() {
        }

        @Override
        public String a(Locale locale) {
            return ICUCompat.maximizeAndGetScript(locale);
        }
    }

    static class c implements b_2.a_2 {
        c() {
        }

        @Override
        public String a(Locale locale) {
            return ICUCompat.maximizeAndGetScript(locale);
        }
    }

    static class b_3 implements b_2.a_2 {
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
