/*
 * Draws one two-digit card of the flip clock: a dark rounded rectangle inset by a padding, the
 * number zero-padded to two characters with each digit centred on its own half, and a black band
 * across the middle that imitates the split of a flip card. All sizes scale with screen density.
 * The text size is refitted to the view width on every draw, so the digits fill whatever space the
 * view gets.
 */
package com.welvira.flipclockdaydream.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

public class NumberView extends View {

    private TextPaint textPaint;
    private Paint flipperPaint;
    private Paint blackPaint;

    /**
     * The value shown; it is set only in the constructor, so each view draws one fixed number.
     */
    private int number;

    public NumberView(Context context, int number) {
        super(context);
        this.number = number;

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Dosis/Dosis-SemiBold.ttf"));
        textPaint.setTextAlign(Paint.Align.CENTER);

        flipperPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        flipperPaint.setColor(Color.parseColor("#ff1a1a1a"));

        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("HelloWorld", "onDraw()");

        setTextSize(canvas);

        canvas.drawRoundRect(
                new RectF(
                        getFlipperPadding(),
                        getFlipperPadding(),
                        canvas.getWidth() - getFlipperPadding(),
                        canvas.getHeight() - getFlipperPadding()),
                getFlipperRadius(),
                getFlipperRadius(),
                flipperPaint);


        // For number 7, format gives "07" and this draws "0". Because the text is centre-aligned,
        // x is the centre of the left digit, half a "0" width left of the middle. The baseline
        // sits half the height of "0" below the middle, so the glyph is vertically centred.
        canvas.drawText(String.format("%02d", number).substring(0, 1),
                (canvas.getWidth() / 2) - (textPaint.measureText("0") / 2f),
                (canvas.getHeight() / 2) + (getTextBounds("0").height() / 2),
                textPaint);

        canvas.drawText(String.format("%02d", number).substring(1, 2),
                (canvas.getWidth() / 2) + (textPaint.measureText("0") / 2f),
                (canvas.getHeight() / 2) + (getTextBounds("0").height() / 2),
                textPaint);

        canvas.drawRect(
                0,
                (canvas.getHeight() / 2) - (getSeparatorWidth() / 2f),
                canvas.getWidth(),
                (canvas.getHeight() / 2) + (getSeparatorWidth() / 2f),
                blackPaint);
    }

    // Grows the text until two digits overflow the flipper, then steps back by one
    private void setTextSize(Canvas canvas) {
        textPaint.setTextSize(1f);
        // The size starts at 1 and grows by 1 until two "0" widths exceed the width inside the
        // padding. At density 2 and a width of 400 px that limit is 320 px, and the last step is
        // then undone so the pair fits.
        while (!textSizeIsBigEnough(canvas)) {
            textPaint.setTextSize(textPaint.getTextSize() + 1);
        }
        textPaint.setTextSize(textPaint.getTextSize() - 1);
    }

    private boolean textSizeIsBigEnough(Canvas canvas) {
        return (textPaint.measureText("0") * 2f) >
                canvas.getWidth() - (getFlipperPadding() * 2f);
    }

    private float getSeparatorWidth() {
        // Scaled by density like the radius and padding below: at density 2 the band is 24 px, the
        // radius 80 px and the padding 40 px.
        return getResources().getDisplayMetrics().density * 12f;
    }

    private float getFlipperRadius() {
        return getResources().getDisplayMetrics().density * 40f;
    }

    private float getFlipperPadding() {
        return getResources().getDisplayMetrics().density * 20f;
    }

    private Rect getTextBounds(String text) {
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }
}
