/*
 * Lays out four children, found by id, in one row: the buttons sit against the right edge, and the
 * airline, pipe and number run left to right from the left padding. onFinishInflate must run
 * first, because onMeasure and onLayout read the children only through the Container it fills.
 * onMeasure gives the buttons, number and pipe their natural sizes and gives the airline whatever
 * width is left. onLayout then places each child and centres it vertically inside the padding.
 * Children with any other id are neither measured nor laid out.
 */
package com.veltenia.air.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.veltenia.air.R;

public class FlightNumberLayout extends ViewGroup {

    private Container container;

    public FlightNumberLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlightNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightNumberLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each child is matched once against the four ids. onMeasure and onLayout use all four
        // fields without checking them, so each id must be a direct child of this layout.
        container = new Container();
        int count = getChildCount();
        for (int i = 0; i < count; ++i)
        {
            View child = getChildAt(i);
            if (child.getId() == R.id.buttons) {
                container.buttons = child;
            } else if (child.getId() == R.id.flightNumber) {
                container.number = child;
            } else if (child.getId() == R.id.flightAirlinePipe) {
                container.pipe = child;
            } else if (child.getId() == R.id.flightAirline) {
                container.airline = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // A spec of 0 is UNSPECIFIED with size 0, so each of these children reports its natural
        // size. Their widths must be known before the airline's limit can be computed.
        container.buttons.measure(0, 0);
        container.number.measure(0, 0);
        container.pipe.measure(0, 0);

        // width - padding - buttons - number - pipe
        int spec = MeasureSpec.makeMeasureSpec(widthSize -
                getPaddingLeft() -
                getPaddingRight() -
                container.buttons.getMeasuredWidth() -
                container.number.getMeasuredWidth() -
                container.pipe.getMeasuredWidth(),
                MeasureSpec.AT_MOST);

        // AT_MOST caps the airline at the space left so it cannot push the other children out. For
        // example, width 400, padding 8 and 8, buttons 120, number 60 and pipe 10 give the airline
        // at most 194. The height spec of 0 leaves its height unconstrained.
        container.airline.measure(spec, 0);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int totalHeight = -1;

        // An exact parent height is used as given. Otherwise the row is as tall as the tallest of
        // buttons, number and pipe; with heights 48, 32 and 20 that is 48. The airline's height
        // and the padding are not counted.
        if (heightMode == MeasureSpec.EXACTLY) {
            totalHeight = heightSize;
        } else {
            totalHeight = Math.max(container.buttons.getMeasuredHeight(), 0);
            totalHeight = Math.max(container.number.getMeasuredHeight(), totalHeight);
            totalHeight = Math.max(container.pipe.getMeasuredHeight(), totalHeight);
        }

        // The width is taken from the spec's size whatever its mode, so the layout always claims
        // the full offered width.
        setMeasuredDimension(widthSize, totalHeight);
    }

    @Override
    protected void onLayout(boolean firstTime, int left, int top, int right, int bottom) {

        // Both sizes are the content area inside the padding, in the layout's own coordinates.
        int height = bottom - top - getPaddingBottom() - getPaddingTop();
        int width = right - left - getPaddingRight() - getPaddingLeft();

        // Right edge of the content area in local coordinates
        int startPos = width + getPaddingLeft();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // Buttons
        int sectionHeight = container.buttons.getMeasuredHeight();
        int sectionWidth = container.buttons.getMeasuredWidth();
        int sectionLeft = startPos - sectionWidth;
        int sectionRight = startPos;
        // Integer halving centres the child: a content height of 48 and a child of 20 give a top
        // of paddingTop + 14. A child taller than the row gets a negative offset and extends above
        // the padding.
        int sectionTop = paddingTop + ((height - sectionHeight) / 2);
        int sectionBottom = sectionTop + sectionHeight;
        container.buttons.layout(sectionLeft, sectionTop, sectionRight, sectionBottom);

        // Airline
        sectionHeight = container.airline.getMeasuredHeight();
        sectionWidth = container.airline.getMeasuredWidth();
        sectionLeft = paddingLeft;
        sectionRight = sectionLeft + sectionWidth;
        sectionTop = paddingTop + ((height - sectionHeight) / 2);
        sectionBottom = sectionTop + sectionHeight;
        // startPos now holds the airline's right edge, so the pipe and then the number follow
        // directly after it. Only the airline width cap from onMeasure keeps the number from
        // reaching the buttons.
        startPos = sectionRight;
        container.airline.layout(sectionLeft, sectionTop, sectionRight, sectionBottom);

        // Pipe
        sectionHeight = container.pipe.getMeasuredHeight();
        sectionWidth = container.pipe.getMeasuredWidth();
        sectionLeft = startPos;
        sectionRight = sectionLeft + sectionWidth;
        sectionTop = paddingTop + ((height - sectionHeight) / 2);
        sectionBottom = sectionTop + sectionHeight;
        startPos = sectionRight;
        container.pipe.layout(sectionLeft, sectionTop, sectionRight, sectionBottom);

        // Flight number
        sectionHeight = container.number.getMeasuredHeight();
        sectionWidth = container.number.getMeasuredWidth();
        sectionLeft = startPos;
        sectionRight = sectionLeft + sectionWidth;
        sectionTop = paddingTop + ((height - sectionHeight) / 2);
        sectionBottom = sectionTop + sectionHeight;
        container.number.layout(sectionLeft, sectionTop, sectionRight, sectionBottom);
    }

    /**
     * Holds the four children resolved in onFinishInflate, so measuring and layout need no
     * repeated id lookups.
     */
    private class Container {
        View number;
        View pipe;
        View airline;
        View buttons;
    }
}
