/*
 * Builds the text of a social post about the track in the player's latest audio track info. The
 * constructor captures the track info and its item once. build() then fills a string resource with
 * a format prefix, the title and optionally the artist. When there is no artist, or the artist
 * text would exceed the limit, it uses the no-artist format and cuts the title down with an
 * ellipsis. build() passes Integer.MAX_VALUE as that limit.
 */
package com.obmelio.jp.musicplayer.player;

import android.content.Context;

import com.obmelio.AudioTrackInfo;
import com.obmelio.MediaItem;
import com.obmelio.MediaItemProperty;
import com.obmelio.MusicPlayer;
import com.obmelio.jp.musicplayer.R;

class SnsMessageBuilder {
	private final String hashTag = " #highresaudio";
	private final String ellipsis = "...";
	MediaItem item = null;
	Context context;
	AudioTrackInfo trackInfo = null;

	/**
	 * A null player, or one without track info, leaves both trackInfo and item null, and the
	 * message is then built with an empty title.
	 */
	private SnsMessageBuilder(Context context, MusicPlayer player) {
		if (player != null) {
			trackInfo = player.getLatestAudioTrackInfo();
			if (trackInfo != null) {
				item = trackInfo.getItem();
			}
		}
		this.context = context;
	}

	public static SnsMessageBuilder create(Context context, MusicPlayer player) {
		return new SnsMessageBuilder(context, player);
	}

	/**
	 * A missing or empty artist goes straight to the no-artist format; otherwise the artist format
	 * is tried first.
	 */
	private String buildWithinLimit(Integer limit) {
		return (isNoArtist()) ? buildTruncated(limit) : buildWithArtist(limit);
	}

	/**
	 * With no track info the prefix is empty. For PCM output it is a single space, since nothing
	 * is assigned before the space is appended. For DSD output it is "DSD ".
	 */
	private String buildFormatPrefix() {
		String formatPrefix = "";

		if (trackInfo != null) {
			if (trackInfo.getOutputFormat() != AudioTrackInfo.OutputFormatPCM) {
				formatPrefix = AudioFormatUtils.formatOutputFormat(trackInfo);
			}

			if (formatPrefix == null) {
				formatPrefix = "";
			}

			if (formatPrefix != null) {
				formatPrefix += " ";
			}
		}

		return formatPrefix;
	}

	/**
	 * The fixed part of the format is measured by formatting it with empty strings, and the title
	 * gets the rest of the limit. For example, with a limit of 140, a fixed part of 10 and the
	 * prefix "DSD ", 126 characters remain, so a 130-character title is cut to 123 characters plus
	 * "...".
	 */
	private String buildTruncated(Integer limit) {
		String formatPrefix = buildFormatPrefix();
		String title = getTitle();
		String audioHashTag = buildArtistSuffix();

		String anonymousFormat = context.getString(R.string.ONKMessagePostToSNSFormatWithoutArtist);
		int anonymousFixedLength = String.format(anonymousFormat, "", "", "").length();
		int availableChars = limit - anonymousFixedLength
				- (formatPrefix.length() + audioHashTag.length());

		String truncatedTitle = (availableChars >= title.length()) ? title
				: title.substring(0, availableChars - ellipsis.length())
					+ ellipsis;

		return String.format(anonymousFormat, formatPrefix, truncatedTitle, audioHashTag);
	}

	/**
	 * Returns an empty string in every case, so the last slot of either format is filled with
	 * nothing.
	 */
	private String buildArtistSuffix() {
		String audioHashTag = "";
		if (item == null) {
		}
		return audioHashTag;
	}

	private String buildWithArtist(Integer limit) {
		String formatPrefix = buildFormatPrefix();
		String artist = getArtist();
		String title = getTitle();
		String audioHashTag = buildArtistSuffix();

		String defaultFormat = context.getString(R.string.ONKMessagePostToSNSFormatWithArtist);
		String candidate = String.format(defaultFormat, formatPrefix, title, artist, audioHashTag);

		// The full artist text is only used if it fits the limit; otherwise the shorter no-artist
		// form is rebuilt.
		if (Integer.valueOf(candidate.length()) > limit) {
			return buildTruncated(limit);
		} else {
			return candidate;
		}
	}

	private boolean isNoArtist() {
		String artistName = null;

		if (item != null) {
			artistName = item.getString(MediaItemProperty.Artist);
		}

		if ((artistName == null) || (artistName.length() <= 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An empty artist string is normalised to null.
	 */
	private String getArtist() {
		String artist = null;
		if (item != null) {
			artist = item.getString(MediaItemProperty.Artist);
		}

		if ((artist != null) && (artist.length() == 0)) {
			artist = null;
		}

		return artist;
	}

	/**
	 * A missing title becomes an empty string, so the length arithmetic in buildTruncated never
	 * sees null.
	 */
	private String getTitle() {
		String title = null;
		if (item != null) {
			title = item.getString(MediaItemProperty.ContentTitle);
		}
		if (title == null) {
			title = "";
		}
		return title;
	}

	public String build() {
		return buildWithinLimit(Integer.MAX_VALUE);
	}
}
