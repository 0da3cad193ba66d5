/*
 * Robolectric tests for the daydream: it is listed under the dream intent with the bind
 * permission, it opens fullscreen with NumberView cards, its hour and minute flippers follow the
 * clock, and a card draws its value. startDream plays the system's dream manager so the service
 * gets a window, and awaitClock polls until the flippers match the current time. The clock test
 * moves the process-wide default time zone to steer which hour the service reads.
 */
package com.welvira.flipclockdaydream.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.View;
import android.view.WindowManager;

import com.welvira.flipclockdaydream.R;
import com.welvira.flipclockdaydream.widget.NumberView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import se.emilsjolander.flipview.FlipView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DaydreamServiceTest {

    @Test
    public void isListedAsDaydream() {
        ServiceInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(new Intent(DreamService.SERVICE_INTERFACE), 0).get(0).serviceInfo;
        assertEquals(DaydreamService.class.getName(), info.name);
        assertEquals("android.permission.BIND_DREAM_SERVICE", info.permission);
    }

    @Test
    public void startsFullscreenWithNumberCards() throws Exception {
        DaydreamService service = startDream();
        assertTrue((service.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(flipper(service, R.id.fwHours).getChildAt(0) instanceof NumberView);
    }

    @Test
    public void ticksToCurrentTimeAndJumpsWhenHourWrapsToZeroUntilDetached() throws Exception {
        DaydreamService service = startDream();
        // Zones where it is 12 o'clock now, then 0 o'clock, then 12 o'clock once detached
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        for (int hour : new int[] {12, 0}) {
            // Example: if the UTC hour is 9, hour 12 gives an offset of 3 × 3600000 ms (UTC+3) and
            // hour 0 gives −9 hours, so local time reads 12, then 0.
            TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "test"));
            awaitClock(service);
        }
        service.onDetachedFromWindow();
        shadowOf(Looper.getMainLooper()).idle();
        // After detaching, the zone is moved back to 12 o'clock; since the hour flipper must still
        // show 0 after 1.5 s of idling, this checks that ticking stopped.
        TimeZone.setDefault(new SimpleTimeZone((12 - utcHour) * 3600000, "test"));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, flipper(service, R.id.fwHours).getCurrentPage());
    }

    @Test
    public void cardDrawsPaddedValueOnRoundedCardWithBlackBand() throws Exception {
        View card = flipper(startDream(), R.id.fwHours).getChildAt(0);
        int width = card.getWidth();
        int padding = 20;
        Bitmap bitmap = Bitmap.createBitmap(width, card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        // Three paddings down, at the centre, the card face should have the 0xff1a1a1a fill, away
        // from the value and the band.
        assertEquals(0xff1a1a1a, bitmap.getPixel(width / 2, padding * 3));
        // The middle row must be the black band across the card.
        assertEquals(Color.BLACK, bitmap.getPixel(width / 2, card.getHeight() / 2));
        // "00" in white, its ink nearly as wide as the card less its padding
        int y = card.getHeight() / 2 - padding;
        int left = 0;
        int right = width - 1;
        // Scans inward from each edge to the first white pixel; the loops assume white ink is on
        // this row.
        while (bitmap.getPixel(left, y) != Color.WHITE) {
            left++;
        }
        while (bitmap.getPixel(right, y) != Color.WHITE) {
            right--;
        }
        // The ink must start at or past the padding and stay within about a quarter of the width,
        // which holds only if the two digits fill most of the card.
        assertTrue(left >= padding && left < width / 4 + padding / 2);
        assertTrue(right < width - padding && right > width * 3 / 4 - padding / 2);
    }

    private static FlipView flipper(DaydreamService service, int id) {
        return service.findViewById(id);
    }

    // Plays Android's dream manager
    private static DaydreamService startDream() throws Exception {
        Intent[] dreamActivity = new Intent[1];
        // The fake "dreams" binder records the intent the service sends to start its
        // DreamActivity; startDream uses that intent later to build the activity.
        ShadowServiceManager.addBinderService("dreams", IDreamManager.class, new IDreamManager.Default() {
            @Override
            public void startDreamActivity(Intent intent) {
                dreamActivity[0] = intent;
            }
        });
        DaydreamService service = Robolectric.setupService(DaydreamService.class);
        IDreamService.Stub.asInterface(service.onBind(new Intent(DreamService.SERVICE_INTERFACE)))
                .attach(new Binder(), false, false, new IRemoteCallback.Stub() {
                    @Override
                    public void sendResult(Bundle data) {
                    }
                });
        // Idling runs the attach work posted to the main looper; until then, dreamActivity[0] is
        // still null.
        shadowOf(Looper.getMainLooper()).idle();
        // Only once DreamActivity is set up does the service have a window, so the flippers can be
        // found.
        Robolectric.buildActivity(DreamActivity.class, dreamActivity[0]).setup();
        return service;
    }

    // Waits, bounded, for the flippers to show the current time
    private static void awaitClock(DaydreamService service) throws InterruptedException {
        // At most 50 polls of 100 ms each, so about five seconds, before the test fails.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Calendar now = Calendar.getInstance();
            // Page index equals the shown value, so the hour page must equal HOUR_OF_DAY and the
            // minute page MINUTE; a minute rollover between checks is absorbed by the next poll.
            if (flipper(service, R.id.fwHours).getCurrentPage() == now.get(Calendar.HOUR_OF_DAY)
                    && flipper(service, R.id.fwMinutes).getCurrentPage() == now.get(Calendar.MINUTE)) {
                return;
            }
        }
        throw new AssertionError("the flippers did not reach the current time");
    }
}
