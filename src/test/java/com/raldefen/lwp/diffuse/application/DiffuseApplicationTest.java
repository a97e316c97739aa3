package com.raldefen.lwp.diffuse.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;

import org.robolectric.RuntimeEnvironment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DiffuseApplicationTest {

    @Test
    public void startRegistersChannelAndOneRegulatorRequest() throws Exception {
        DiffuseApplication app = (DiffuseApplication) RuntimeEnvironment.getApplication();
        app.onCreate();

        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("misc"));
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag("NotificationRegulator").get();
        List<WorkInfo> live = infos.stream().filter(i -> !i.getState().isFinished()).collect(Collectors.toList());
        assertEquals(1, live.size());
    }

    @Test
    public void secondTest() throws Exception {
        DiffuseApplication app = (DiffuseApplication) RuntimeEnvironment.getApplication();
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag("NotificationRegulator").get();
        assertEquals(1, infos.stream().filter(i -> !i.getState().isFinished()).count());
    }
}
