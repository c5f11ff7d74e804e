/*
 * Vaadin converter that binds a field presenting java.util.Date values to a LocalDate model value,
 * delegating both directions to DateTimeHelper.
 */
package org.torvovan.components.converter;

import com.vaadin.data.util.converter.Converter;

import de.lordarel.commons.datetime.DateTimeHelper;

import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

public class DateLocalDateConverter implements Converter<Date, LocalDate> {

  @Override
  public LocalDate convertToModel(Date value, Class<? extends LocalDate> targetType, Locale locale)
          throws ConversionException {
    // targetType and locale are ignored, so the result depends only on the value handed to
    // DateTimeHelper.
    return DateTimeHelper.convertDateToLocalDate(value);
  }

  @Override
  public Date convertToPresentation(LocalDate value, Class<? extends Date> targetType, Locale locale)
          throws ConversionException {
    return DateTimeHelper.convertLocalDateToDate(value);
  }

  @Override
  public Class<LocalDate> getModelType() {
    return LocalDate.class;
  }

  @Override
  public Class<Date> getPresentationType() {
    return Date.class;
  }
}
