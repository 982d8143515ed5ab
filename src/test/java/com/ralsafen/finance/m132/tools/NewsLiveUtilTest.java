package com.ralsafen.finance.m132.tools;

import android.app.Application;

import com.ralsafen.finance.m132.service.NewsFlashLiveS;
import com.ralsafen.finance.m132.service.TtsPlayS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsLiveUtilTest {

    @Test
    public void killAllServiceStopsBothServices() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        NewsLiveUtil.startAllService(app);
        assertEquals(NewsFlashLiveS.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(TtsPlayS.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        NewsLiveUtil.killAllService(app);
        assertEquals(NewsFlashLiveS.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        assertEquals(TtsPlayS.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
    }
}
