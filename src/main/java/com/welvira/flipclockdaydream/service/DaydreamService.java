/*
 * Runs a fullscreen daydream that shows a flip clock. When attached, it inflates the layout, gives
 * each of the two FlipViews its own DigitAdapter, and starts a Timer that ticks once per second.
 * Each tick moves onto the main thread through the Handler and flips the hour and minute views to
 * the current time. Detaching cancels the Timer, so the ticks stop.
 */
package com.welvira.flipclockdaydream.service;

import android.os.Handler;
import android.service.dreams.DreamService;

import com.welvira.flipclockdaydream.R;
import com.welvira.flipclockdaydream.adapter.DigitAdapter;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import se.emilsjolander.flipview.FlipView;

public class DaydreamService extends DreamService {

    private FlipView fwHours;
    private FlipView fwMinutes;

    private Handler handler;
    private Timer timer;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        setFullscreen(true);
        setContentView(R.layout.dream_layout);

        fwHours = findViewById(R.id.fwHours);
        fwHours.setAdapter(new DigitAdapter(this));

        fwMinutes = findViewById(R.id.fwMinutes);
        fwMinutes.setAdapter(new DigitAdapter(this));

        // The Handler is created here on the main thread, so posted work runs on that thread's
        // looper; the Timer's own thread must not touch the views.
        handler = new Handler();
        timer = new Timer();
        // The first tick comes after one second, so nothing is flipped during that first second.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flipToCorrectNumbers();
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
    }

    private void flipToCorrectNumbers() {
        // Page index equals the value shown: hours run 0 to 23 from HOUR_OF_DAY and minutes 0 to
        // 59, so 14:05 flips to pages 14 and 5.
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        // Wrapping around to 0 jumps without animation
        if (hours == 0) {
            fwHours.flipTo(hours);
        } else {
            fwHours.smoothFlipTo(hours);
        }
        fwHours.smoothFlipTo(hours);

        if (minutes == 0) {
            fwMinutes.isFlippingVertically();
            fwMinutes.flipTo(minutes);
        } else {
            fwMinutes.smoothFlipTo(minutes);
        }
    }
}
