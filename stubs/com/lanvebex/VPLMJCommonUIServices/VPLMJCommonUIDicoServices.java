// Stand-in for the PLM platform: display formatting of the dictionary services.
package com.lanvebex.VPLMJCommonUIServices;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import matrix.db.Context;

/**
 * Formats attribute values for display.
 */
public class VPLMJCommonUIDicoServices
{
    /**
     * @return the value as shown in the language: numbers and dates formatted for its Locale,
     *         anything else as String.valueOf, and null as ""
     */
    public static String formatValue(Context context, String application, String typeName, String attributeName, Object value, String language)
    {
        Locale locale = Locale.forLanguageTag(language);
        if (value == null)
            return "";
        if (value instanceof Number)
            return NumberFormat.getInstance(locale).format(value);
        if (value instanceof Date)
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(value);
        return String.valueOf(value);
    }
}
