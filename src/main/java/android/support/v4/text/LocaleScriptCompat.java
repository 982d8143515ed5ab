/*
 * Gives the script subtag of a locale after maximizing it. A static initializer picks the
 * implementation once, when the class is loaded. LollipopImpl and IcsImpl both hand the call to
 * ICUCompat.maximizeAndGetScript, and BaseImpl gives null.
 */
package android.support.v4.text;

import android.os.Build;

import java.util.Locale;

/**
 * Picks one implementation of Impl per process, by platform level, and forwards every call to it.
 */
public final class LocaleScriptCompat {
    private static Impl IMPL;

    public LocaleScriptCompat() {
    }

    public static String maximizeAndGetScript(Locale locale) {
        return IMPL.maximizeAndGetScript(locale);
    }

    static {
        // The checks run from the highest level down. A Lollipop device meets both tests but takes
        // the first branch, and anything below Ice Cream Sandwich falls through to BaseImpl.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IMPL = new LollipopImpl();
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            IMPL = new IcsImpl();
        } else {
            IMPL = new BaseImpl();
        }

    }

    static class LollipopImpl implements Impl {
        LollipopImpl() {
        }

        @Override
        public String maximizeAndGetScript(Locale locale) {
            return ICUCompat.maximizeAndGetScript(locale);
        }
    }

    static class IcsImpl implements Impl {
        IcsImpl() {
        }

        @Override
        public String maximizeAndGetScript(Locale locale) {
            return ICUCompat.maximizeAndGetScript(locale);
        }
    }

    static class BaseImpl implements Impl {
        BaseImpl() {
        }

        @Override
        public String maximizeAndGetScript(Locale locale) {
            // No script is derived on these old platforms, so callers of maximizeAndGetScript must
            // handle a null result.
            return null;
        }
    }

    interface Impl {
        String maximizeAndGetScript(Locale locale);
    }
}
