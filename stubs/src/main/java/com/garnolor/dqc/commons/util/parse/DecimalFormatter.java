/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.util.parse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/** Formats numbers with the given separators and at most fractionDigits decimals. */
public class DecimalFormatter {
	private final DecimalFormat format = new DecimalFormat();

	/** An empty grouping separator turns grouping off. */
	public DecimalFormatter(String decimalSeparator, String groupingSeparator, int fractionDigits) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(decimalSeparator.charAt(0));
		if (groupingSeparator.length() > 0) {
			symbols.setGroupingSeparator(groupingSeparator.charAt(0));
		}
		format.setDecimalFormatSymbols(symbols);
		format.setGroupingUsed(groupingSeparator.length() > 0);
		format.setMaximumFractionDigits(fractionDigits);
	}

	public String format(double value) {
		return format.format(value);
	}
}
