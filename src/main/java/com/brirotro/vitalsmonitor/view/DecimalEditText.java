/*
 * Restricts typed text to a decimal number with a capped count of fractional digits and a capped
 * total length, using two input filters installed once, after the XML attributes are read. The
 * custom filter runs first and may rewrite or reject each insertion. The length filter then
 * applies the character cap to what remains.
 */
package com.brirotro.vitalsmonitor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;


import com.brirotro.vitalsmonitor.R;

public class DecimalEditText extends EditText {
	private int decimalPlaces = 2;

	private int maxLength = 20;

	private void installFilters() {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence sequence, int start, int end,
					Spanned spanned, int dstart, int dend) {
				// spanned is the text before the edit, and the range dstart..dend is what the
				// inserted sequence replaces.
				String orgString = spanned.toString();

				// only the first char input
				if (orgString.length() == 0) {
					// A lone separator typed into an empty field becomes "0." or "0,", so the
					// value never starts with a separator.
					if (sequence.equals(".")) {
						return "0.";
					} else if (sequence.equals(",")) {
						return "0,";
					}
				}

				// when input has dot, the decimal places can not be more than decimalPlaces
				if (orgString.contains(".")) {
					int index = orgString.indexOf(".");
					// Example with decimalPlaces 2: "12.34" splits into "12" and "34", and an
					// insertion at dstart 4, after the dot at index 2, is rejected because the
					// fraction is full. Because split drops a trailing empty piece, "12." gives
					// one piece and skips these checks.
					String[] strings = orgString.split("\\.");
					if (strings.length > 1) {
						if (strings[0].length() > 0) {
							// Blocks leading zeros: either a "0" inserted at position 0, or any
							// insertion directly after an integer part that is a single "0".
							if ("0".equals(sequence) && dstart == 0) {
								return "";
							} else if (strings[0].length() == 1
									&& "0".equals(strings[0]) && dstart == 1) {
								return "";
							}
						}
						if (strings[1].length() >= decimalPlaces
								&& dstart > index) {
							return "";
						}
					}
				}

				// Unlike the dot branch, this check ignores the cursor, so once the fraction after
				// a comma is full, an insertion anywhere is rejected.
				if (orgString.contains(",")) {
					String[] strings = orgString.split(",");
					if (strings.length > 1 && strings[1].length() >= decimalPlaces) {
						return "";
					}
				}

				// kept is the text without the range being replaced, so swapping the existing
				// separator for another is allowed while adding a second one is not.
				String kept = orgString.substring(0, dstart) + orgString.substring(dend);
				if ((sequence.equals(".") || sequence.equals(","))
						&& (kept.contains(".") || kept.contains(","))) {
					return "";
				}

				if (sequence.equals(".")) {
					// A separator may only go where at most decimalPlaces characters follow it;
					// with 2 places, "12345" accepts "." at dstart 3 but not at 2.
					if ((orgString.length() - dstart) > decimalPlaces) {
						return "";
					}
					if (dstart == 0) {
						return "0.";
					}
				}

				if (sequence.equals(",")) {
					if ((orgString.length() - dstart) > decimalPlaces) {
						return "";
					}
					if (dstart == 0) {
						return "0,";
					}
				}


				// Returning null keeps the inserted text unchanged.
				return null;
			}
		};

		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);

		setFilters(new InputFilter[]{filter, lengthFilter});
	}

	public int getDecimalNumber() {
		return decimalPlaces;
	}

	/**
	 * The filter reads this field on every edit, so a new value applies to later input without
	 * reinstalling filters.
	 */
	public void setDecimalNumber(int decimal) {
		decimalPlaces = decimal;
	}

	public DecimalEditText(Context context) {
		this(context, null, R.attr.editTextStyle);
	}

	public DecimalEditText(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.editTextStyle);
	}

	public DecimalEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DecimalEditText);
		decimalPlaces = typedArray.getInt(R.styleable.DecimalEditText_decimalNumber, 2);
		// Filters are installed only after these are read, because LengthFilter captures maxLength
		// when it is constructed.
		maxLength = typedArray.getInt(R.styleable.DecimalEditText_maxLength, 20);// 默认长度为20
		typedArray.recycle();
		installFilters();
	}
}
