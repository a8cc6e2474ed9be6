/*
 * Static one-call wrappers over Android notification channel, configuration and StrictMode setters
 * and java.time factories, so each platform call is made through a single method.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.StrictMode;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.chrono.Chronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;

public abstract class SystemHelpers {
	public static void noOp() {}

	public static void enableVibrationOn(NotificationChannel channel) {
		channel.enableVibration(true);
	}

	public static void enableVibrationOff(NotificationChannel channel) {
		channel.enableVibration(false);
	}

	public static void setSilentDescription(NotificationChannel channel) {
		// The description reuses the channel id string, so the silent and sound channels are each
		// described by their own id.
		channel.setDescription("SILENT_CHANNEL_ID");
	}

	public static void setSoundDescription(NotificationChannel channel) {
		channel.setDescription("SOUND_CHANNEL_ID");
	}

	public static void setSoundUri(NotificationChannel channel, Uri uri) {
		channel.setSound(uri , null);
	}

	public static void clearSound(NotificationChannel channel) {
		// A null uri with null attributes turns the channel's sound off.
		channel.setSound(null, null);
	}

	public static void setChannelId(Notification.Builder builder, String channelId) {
		builder.setChannelId(channelId);
	}

	public static NotificationChannel createChannel(String id, String name) {
		return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
	}

	public static NotificationChannel createSilentChannel() {
		// Low importance, with the same string for id and name, unlike createSoundChannel, which
		// goes through createChannel at default importance.
		return new NotificationChannel("SILENT_CHANNEL_ID", "SILENT_CHANNEL_ID", NotificationManager.IMPORTANCE_LOW);
	}

	public static NotificationChannel createSoundChannel() {
		return createChannel("SOUND_CHANNEL_ID", "SOUND_CHANNEL_ID");
	}

	public static void setColorMode(Configuration configuration, int colorMode) {
		configuration.colorMode = colorMode;
	}

	public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
		builder.detectUnbufferedIo();
	}

	public static Duration defaultTimeout() {
		return Duration.ofMinutes(30);
	}

	public static LocalDate firstOfMonth(int year, int month) {
		// Month runs from 1 to 12; LocalDate.of throws DateTimeException outside that range, so a
		// month of 13 fails.
		return LocalDate.of(year, month, 1);
	}

	public static ZoneId utcZone() {
		return ZoneId.of("UTC");
	}

	public static OffsetDateTime toUtcOffset(Instant instant) {
		// Same instant with offset +00:00, so the wall-clock fields read as UTC.
		return instant.atOffset(ZoneOffset.UTC);
	}

	public static String formatIsoDate(LocalDateTime dateTime) {
		// Date part only, as yyyy-MM-dd; the time of day is dropped.
		return dateTime.format(DateTimeFormatter.ISO_LOCAL_DATE);
	}

	public static String getShortDatePattern(Chronology chronology, Locale locale) {
		// A null time style asks for a date-only pattern, in SHORT date style for the given
		// chronology and locale.
		return DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, null, chronology, locale);
	}
}
