package com.symelio.roshan;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.sip.AppLog;
import app.sip.Logger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApplication compiles with issue 3
public class BuildTest {

    @Test
    public void resourcesFromAaptAndSipLogReachItsLogger() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(35, Build.VERSION.SDK_INT);
        assertEquals("Roshan", context.getString(R.string.app_name));

        List<String> lines = new ArrayList<>();
        AppLog.setLogger(new Logger() {
            public void message(String m) { lines.add("message " + m); }
            public void log(Object o, String m) { lines.add("log " + m); }
            public void error(String m) { lines.add("error " + m); }
            public void debug(Object m) { lines.add("debug " + m); }
            public void info(String m, String o) { lines.add("info " + m); }
        });
        AppLog.logError("e");
        AppLog.setLogger(null);
        AppLog.logError("dropped");
        assertEquals(List.of("error e"), lines);
    }
}
