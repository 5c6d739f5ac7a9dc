/*
 * Robolectric tests that run library-derived code against the app's real resources and framework
 * classes. They cover a text appearance resolved through the app theme and applied to a TextPaint,
 * a blend of two theme colour attributes, a user-agent string assembled by the Firebase component
 * runtime, and two Binder proxies. Each proxy's outgoing parcel is checked by a local Binder
 * subclass whose onTransact reads it the way the service would. The tests share only the
 * application context and can run in any order.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.symelio.roshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Method;

import app.ads.identifier.AdvertisingIdService;
import app.ads.identifier.AdvertisingIdServiceStub;
import app.resources.ResourceIds;
import app.telemetry.TelemetryClient;
import app.telemetry.TelemetryStub;
import app.useragent.AgentComponentFactory;
import app.useragent.UserAgentSupplier;
import ui.colors.ThemeColors;
import ui.text.AttributeResolver;
import ui.text.TextAppearance;

/** The library-fragment files: text appearance, theme colours, user agent, Play services proxies. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {

    /**
     * Built by Robolectric from the manifest; its resources back every R.style and R.attr lookup
     * below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void textAppearanceIsReadFromItsStyleAndAppliedToAPaint() {
        // The attributes read below resolve against AppTheme, so lookups go through this wrapper
        // and not the bare application.
        Context context = new ContextThemeWrapper(app, R.style.AppTheme);
        // The tab style names its text appearance, which sets only the app's textAllCaps attr.
        TypedArray tabLayout = context.obtainStyledAttributes(R.style.Widget_Design_TabLayout, new int[]{R.attr.tabTextAppearance});
        // Index 0 of the typed array is tabTextAppearance, which readTextAppearance follows to its
        // style. The array is recycled right after because TypedArray instances are pooled and
        // must not be used once returned.
        TextAppearance tab = AttributeResolver.readTextAppearance(context, tabLayout, 0);
        tabLayout.recycle();
        assertTrue(tab.textAllCaps);
        // Pins the layout of the ResourceIds.TEXT_APPEARANCE table: reading it by the FONT_FAMILY
        // index must give the app's fontFamily attr, or the family is read from the wrong
        // attribute.
        assertEquals(R.attr.fontFamily, ResourceIds.TEXT_APPEARANCE[ResourceIds.TEXT_APPEARANCE_FONT_FAMILY]);

        TextAppearance button = new TextAppearance(context, R.style.TextAppearance_MaterialComponents_Button);
        TextPaint paint = new TextPaint();
        Typeface[] delivered = new Typeface[1];
        // applyToPaint sets size and typeface on the paint and reports the typeface through the
        // callback. The one-element array lets the anonymous class hand that typeface back to the
        // test.
        button.applyToPaint(context, paint, new TextAppearanceFontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                delivered[0] = typeface;
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
            }
        });
        assertEquals("sans-serif-medium", button.fontFamily);
        // 14sp converted with the real display metrics, so the check holds at any density; the
        // 0.01 delta absorbs float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, app.getResources().getDisplayMetrics()), paint.getTextSize(), 0.01f);
        // The appearance, the paint and the callback must all agree on one typeface. It must equal
        // the platform sans-serif-medium at NORMAL style, so the family string resolved to a
        // system font.
        assertEquals(button.getTypeface(), paint.getTypeface());
        assertEquals(paint.getTypeface(), delivered[0]);
        assertEquals(Typeface.create("sans-serif-medium", Typeface.NORMAL), paint.getTypeface());
    }

    @Test
    public void themeColorsLayerTheSecondColourOverTheFirst() {
        // The view carries the themed context from which both attributes are resolved. The
        // expected colour matches colorPrimary weighted 128/255 over white with fractions dropped:
        // green 105·128/255 + 255·127/255 ≈ 179.7, kept as 0xB3.
        View view = new View(new ContextThemeWrapper(app, R.style.AppTheme));
        // colorPrimary #00695C at half alpha over the white colorSurface.
        assertEquals(0xFF7FB3AD, ThemeColors.blendViewColors(view, R.attr.colorSurface, R.attr.colorPrimary, 0.5f));
    }

    @Test
    public void userAgentJoinsTheRegisteredLibraryVersions() throws Exception {
        // The supplier class is looked up by name and its static createComponent reached by
        // reflection, so the test does not depend on its access level. setAccessible lets invoke
        // pass access checks, and invoke(null) works because the method is static.
        Method supplier = Class.forName("app.useragent.DefaultUserAgentSupplier").getMethod("createComponent");
        supplier.setAccessible(true);
        // The runtime gets a Context component whose factory returns the app, one fixed version
        // and one computed from the Context; the supplier's component reads these registered
        // versions back.
        ComponentRuntime runtime = new ComponentRuntime(
                Component.builder(Context.class).factory(container -> app).build(),
                AgentComponentFactory.createStaticComponent("calls", "2.1"),
                AgentComponentFactory.createContextComponent("pkg", Context::getPackageName),
                (Component<?>) supplier.invoke(null));
        // Each registered library appears as name/version, separated by a single space; pkg takes
        // its version from Context::getPackageName.
        assertEquals("calls/2.1 pkg/com.symelio.roshan", runtime.get(UserAgentSupplier.class).getUserAgent());
    }

    @Test
    public void advertisingIdProxyMarshalsItsTwoCalls() throws Exception {
        // Starts at -1 so the final assert proves the proxy really sent the flag.
        int[] sentFlag = {-1};
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Throws unless the proxy wrote this interface token first, which fails the call.
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                // Code 1 is answered as getId with a string. Any other code is treated as
                // isLimitAdTrackingEnabled: its int argument is read and 1 is replied, which the
                // proxy must read as true.
                if (code == 1) {
                    reply.writeString("ad-id-42");
                } else {
                    sentFlag[0] = data.readInt();
                    reply.writeInt(1);
                }
                return true;
            }
        };
        // asInterface wraps the local Binder, so both calls below go through transact and
        // onTransact.
        AdvertisingIdService proxy = AdvertisingIdServiceStub.asInterface(service);
        assertEquals("ad-id-42", proxy.getId());
        assertTrue(proxy.isLimitAdTrackingEnabled(false));
        assertEquals(1, sentFlag[0]);
    }

    @Test
    public void telemetryClientReachesPlayServicesAndItsStubMarshalsTheRecord() throws Exception {
        // A real client is built from default options; its result depends on Play services being
        // present.
        TelemetryClient client = new TelemetryClient(app, TelemetryLoggingOptions.builder().build());
        Task<Void> task = client.log(new TelemetryData(0, null));
        // Polls at most 100 times at 20 ms each (about 2 s). Each pass idles the paused main
        // looper so that callbacks posted to it can complete the task.
        for (int i = 0; i < 100 && !task.isComplete(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(task.isComplete());
        assertFalse(task.isSuccessful());
        // The client is built and checked against the Play services APK, which this host lacks.
        ApiException failure = (ApiException) task.getException();
        // Play services is absent on the JVM host, so the task fails with API_NOT_CONNECTED and
        // names the missing API.
        assertEquals(CommonStatusCodes.API_NOT_CONNECTED, failure.getStatusCode());
        assertTrue(failure.getMessage(), failure.getMessage().contains("ClientTelemetry.API is not available"));

        // Once connected, TelemetryRequest hands the record to the service's TelemetryStub: a one-way
        // transaction 1 with the interface token and the parcelled record.
        TelemetryData[] received = new TelemetryData[1];
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
                // Only a one-way transaction with code 1 is accepted, and only when the record
                // follows the leading int 1 that marks a non-null parcelable.
                if (code == 1 && flags == FLAG_ONEWAY && data.readInt() == 1) {
                    received[0] = TelemetryData.CREATOR.createFromParcel(data);
                }
                return true;
            }
        };
        // The record is sent straight to the stub, without the client, so the parcel format is
        // checked on its own.
        new TelemetryStub(service).sendRequest(new TelemetryData(7, null));
        // The 7 given to the constructor must survive the parcel round trip and come back through
        // zaa.
        assertEquals(7, received[0].zaa());
    }
}
