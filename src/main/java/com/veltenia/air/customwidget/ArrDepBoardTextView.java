/*
 * Draws a set of strings one at a time in a single view, passing from each string to the next by
 * replacing it character by character from left to right, with a block drawn over the character
 * being turned. addString wraps each string in a TextView styled from the XML attributes read at
 * construction, and records the character width and paddings that drawing uses. onMeasure sizes
 * the view to the largest of those TextViews. onDraw picks the current and next strings from the
 * wall clock and, while there are two or more strings, calls invalidate so it keeps redrawing.
 * setIndex shifts when this view turns relative to others.
 */
package com.veltenia.air.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.veltenia.air.framework.R;

import java.util.ArrayList;
import java.util.List;

public class ArrDepBoardTextView
		extends
			View
{
	public static final String TAG = ArrDepBoardTextView.class.getSimpleName();

	private static final int CHARACTER_DELAY = 100; // ms
	/**
	 * One full cycle per string is 26 steps of 100 ms, or 2600 ms, and the next string is revealed
	 * one character per step within it.
	 */
	private static final int TOTAL_TIME = CHARACTER_DELAY * 26;

	private final List<TextView> strings = new ArrayList<TextView>(4);
	private int stringsSize;

	private int maxLength = 0;
	private int charWidth;
	private int boxWidth;
	private int boxHeight;
	private int paddingLeft;
	private int paddingTop;
	private int paddingBottom;
	/**
	 * -1 means the attribute was not set, so the TextView default is kept. The colour has its own
	 * flag, as opaque white is -1 too.
	 */
	private boolean hasTextColor;
	private int textColor = -1;
	private int textStyle = -1;
	private float textSize = -1;
	private int index;

	public ArrDepBoardTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ArrDepBoardTextView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public ArrDepBoardTextView(Context context)
	{
		super(context);
	}

	/**
	 * Only the two constructors with an AttributeSet call this, so a view built from a Context
	 * alone keeps the -1 defaults and adds plain TextViews.
	 */
	private void initAttributes(Context context, AttributeSet attrs)
	{
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.ArrDepBoardTextView);
			hasTextColor = a.hasValue(R.styleable.ArrDepBoardTextView_android_textColor);
			textColor = a.getColor(
					R.styleable.ArrDepBoardTextView_android_textColor, -1);
			textSize = a.getDimension(
					R.styleable.ArrDepBoardTextView_android_textSize, -1);
			textStyle = a.getInt(
					R.styleable.ArrDepBoardTextView_android_textStyle, -1);
			a.recycle();
		}
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public void addString(String s)
	{
		// Pads on the right to at least 6 characters, so maxLength is at least 6 once any string
		// is added and the modulo in onDraw never divides by zero; longer strings are kept whole.
		s = String.format("%1$-6s", s);
		maxLength = Math.max(maxLength, s.length());
		TextView textView = new TextView(getContext());
		if (hasTextColor)
			textView.setTextColor(textColor);
		// getDimension already gave pixels.
		if (textSize != -1)
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (textStyle != -1)
			textView.setTypeface(Typeface.defaultFromStyle(textStyle));
		textView.setText(s);
		this.strings.add(textView);
		stringsSize = this.strings.size();
		// Width of M in the newest view's paint, used as the width of every character step; each
		// call overwrites it and the paddings with the last view's values.
		charWidth = (int) textView.getPaint().measureText("M");
		this.paddingLeft = textView.getPaddingLeft();
		this.paddingTop = textView.getPaddingTop();
		this.paddingBottom = textView.getPaddingBottom();
		requestLayout();
	}

	public void clearStrings()
	{
		// charWidth and the paddings keep their values; with stringsSize at 0, onDraw draws
		// nothing until a string is added again.
		strings.clear();
		maxLength = 0;
		stringsSize = 0;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		boxWidth = 0;
		boxHeight = 0;

		for (TextView view : strings)
		{
			// Each child is measured with this view's own specs, and the view takes the widest and
			// tallest result, so with no strings it measures 0 by 0.
			view.measure(widthMeasureSpec, heightMeasureSpec);
			boxWidth = Math.max(boxWidth, view.getMeasuredWidth());
			boxHeight = Math.max(boxHeight, view.getMeasuredHeight());
		}

		setMeasuredDimension(boxWidth, boxHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		for (TextView view : strings)
		{
			view.layout(l, t, r, b);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (stringsSize > 0)
		{
			long time = System.currentTimeMillis();
			long mainTimeInterval = time % TOTAL_TIME;
			// With 2 strings, index 3 and time 5450: the interval is 250, indexSlot is 5450/2600 =
			// 2, and 2 mod 2 = 0; slot is 2, and the stagger subtracts (3/3) % 6 = 1. Slot 1 then
			// shows the next string left of one character width plus padding and the current
			// string to its right.
			int indexSlot = (int) ((time / TOTAL_TIME) % stringsSize);
			int slot = (int) (mainTimeInterval / CHARACTER_DELAY);
			// staggers the flip between views by their index
			slot -=  (index / 3) % maxLength ;
			int nextStringIndex = (indexSlot + 1) % stringsSize;
			TextView current = strings.get(indexSlot);
			TextView next = strings.get(nextStringIndex);

			// A slot past the last character shows the next string whole; a negative slot, which
			// only the stagger can produce, still shows the current string.
			if (stringsSize == 1 || slot >= maxLength )
			{
				next.draw(canvas);
			}
			else
				if (slot < 0)
				{
					current.draw(canvas);
				}
				else
				{
					int charPosX = (slot * charWidth) + paddingLeft;
					int saveCount;

					saveCount = canvas.save();
					canvas.clipRect(0, 0, charPosX, boxHeight);
					next.draw(canvas);
					canvas.restoreToCount(saveCount);

					saveCount = canvas.save();
					canvas.clipRect(charPosX, 0, boxWidth, boxHeight);
					current.draw(canvas);
					canvas.restoreToCount(saveCount);

					// draws a cursor block over the character being flipped
					canvas.drawRect(charPosX, paddingTop,
							charPosX + charWidth, boxHeight - paddingBottom,
							current.getPaint());
				}

			// Only with two or more strings does the view keep scheduling redraws, since a single
			// string never changes.
			if (stringsSize > 1)
				invalidate();
		}
	}
}
