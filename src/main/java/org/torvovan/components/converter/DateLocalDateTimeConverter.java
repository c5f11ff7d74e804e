/*
 * Vaadin converter that binds a field presenting java.util.Date values to a LocalDateTime model
 * value, delegating both directions to DateTimeHelper.
 */
package org.torvovan.components.converter;

import com.vaadin.data.util.converter.Converter;

import de.lordarel.commons.datetime.DateTimeHelper;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.Locale;

public class DateLocalDateTimeConverter implements Converter<Date, LocalDateTime> {

  @Override
  public LocalDateTime convertToModel(Date value, Class<? extends LocalDateTime> targetType, Locale locale)
          throws ConversionException {
    // targetType and locale are ignored, so the result depends only on the value handed to
    // DateTimeHelper.
    return DateTimeHelper.convertDateToLocalDateTime(value);
  }

  @Override
  public Date convertToPresentation(LocalDateTime value, Class<? extends Date> targetType, Locale locale)
          throws ConversionException {
    return DateTimeHelper.convertLocalDateTimeToDate(value);
  }

  @Override
  public Class<LocalDateTime> getModelType() {
    return LocalDateTime.class;
  }

  @Override
  public Class<Date> getPresentationType() {
    return Date.class;
  }
}
