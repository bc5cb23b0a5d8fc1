/*
 * Static helpers around the shared MusicPlayer. One group reads player state (current item, queue
 * length, current index). One turns track info into display text (sampling rates, durations, codec
 * and output format names). One edits the queue: it inserts into or appends to an existing queue,
 * or starts playback directly when the queue is empty. Every queue read takes the queue's read
 * lock and releases it in a finally block, and queue edits happen only after that lock is
 * released.
 */
package com.obmelio.jp.musicplayer.player;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obmelio.AudioTrackInfo;
import com.obmelio.MediaItem;
import com.obmelio.MediaItemList;
import com.obmelio.MusicPlayer;

import java.util.Locale;

public class  AudioFormatUtils {
	/**
	 * Divisors used by formatFrequency, which takes a rate in Hz; MEGA picks the MHz unit and KILO
	 * the kHz unit.
	 */
	final static int MEGA = 1000000;
	final static int KILO = 1000;
	/**
	 * Process-wide flag that only this class's setter and getter touch; none of the formatters
	 * here read it.
	 */
	private static boolean highResMode = false;

	/**
	 * Prefers the item from the player's latest track info. Only when there is none does it fall
	 * back to the queue entry at the current track index, read under the queue's read lock.
	 * Returns null when there is no shared player or no queue.
	 */
	@Nullable
	public static MediaItem getCurrentMediaItem() {
		MediaItem item = null;

		MusicPlayer player = MusicPlayer.getSharedPlayer();

		if (player != null) {
			AudioTrackInfo trackInfo = player.getLatestAudioTrackInfo();
			if (trackInfo != null) {
				item = trackInfo.getItem();
			} else {
				MediaItemList queue = player.getCurrentQueue();
				if (queue != null) {
					try {
						queue.rdLock();

						item = queue.get(queue.getCurrentTrack());
					} finally {
						queue.unlock();
					}
				}
			}
		}
		return item;
	}

	/**
	 * Truncates, never rounds, to the shown precision, and uses the default locale, so the decimal
	 * separator follows it. Above 1 MHz the value is cut to 100 kHz steps: 2822400 becomes 2800000
	 * and prints 2.8MHz, while 3000000 prints 3MHz. Otherwise it is cut to 10 Hz steps with only
	 * as many decimals as needed: 48000 gives 48KHz, 44100 gives 44.1KHz and 11025 gives 11.02KHz.
	 * Exactly 1000000 takes this branch and prints 1000KHz.
	 */
	public static String formatFrequency(int frequency) {
		int samplingRate;
		int remainder;
		String formatted;

		if (frequency > MEGA) {
			samplingRate = frequency - (frequency % (MEGA / 10));
			remainder = samplingRate % MEGA;

			float value = samplingRate / (float) MEGA;

			if (remainder > 0) {
				formatted = String.format(Locale.getDefault(), "%.1fMHz",
						value);
			} else {
				formatted = String.format(Locale.getDefault(), "%dMHz",
						(int) value);
			}
		} else {
			samplingRate = frequency - (frequency % (KILO / 100));
			remainder = samplingRate % KILO;

			float value = samplingRate / (float) KILO;

			if (remainder > 0) {
				// Picks one or two decimals: a zero remainder modulo 100 Hz means the tenths digit
				// already shows the whole value.
				remainder = samplingRate % (KILO / 10);

				if (remainder > 0) {
					formatted = String.format(Locale.getDefault(), "%.2fKHz",
							value);
				} else {
					formatted = String.format(Locale.getDefault(), "%.1fKHz",
							value);
				}
			} else {
				formatted = String.format(Locale.getDefault(), "%dKHz",
						(int) value);
			}
		}
		return formatted;
	}

	/**
	 * Minutes are not capped at 60, so 3725 seconds give 62:05; seconds are zero-padded, so 185
	 * gives 3:05.
	 */
	public static String formatDuration(long seconds) {
		return seconds / 60 + ":"
				+ String.format("%02d", seconds % 60);
	}

	public static String formatOriginalSamplingRate(
			@NonNull AudioTrackInfo trackInfo) {
		return formatFrequency(trackInfo.getOriginalSamplingRate());
	}

	/**
	 * With no queue or an empty one, the item becomes the current item and plays at once, and a
	 * null item does nothing. Otherwise the item is inserted after the current track.
	 */
	public static void playNext(MediaItem mediaItem) {
		MusicPlayer player = MusicPlayer.getSharedPlayer();
		MediaItemList queue = player.getCurrentQueue();

		if (queue == null) {
			setAndPlay(mediaItem, true);
			return;
		}
		int length  = 0;

		try {
			queue.rdLock();

			length = queue.getLength();
		} finally {
			queue.unlock();
		}

		if (length == 0) {
			setAndPlay(mediaItem, true);
		} else {
			queue.insertItemToNext(mediaItem);
		}
	}

	private final static void setAndPlay(@Nullable MediaItem mediaItem, boolean play) {
		if (mediaItem != null) {
			MusicPlayer.getSharedPlayer().setMediaItem(mediaItem);
			if (play) {
				MusicPlayer.getSharedPlayer().play();
			}
		}
	}
	/**
	 * Unlike playNext, a missing queue does nothing. An empty queue is replaced by the list and
	 * played from its first entry; otherwise the list is inserted after the current track.
	 */
	public static void playListNext(MediaItemList mediaItemList) {
		MusicPlayer player = MusicPlayer.getSharedPlayer();
		MediaItemList queue = player.getCurrentQueue();

		if (queue == null) {
			return;
		}

		int length  = 0;

		try {
			queue.rdLock();

			length = queue.getLength();
		} finally {
			queue.unlock();
		}

		if (length == 0) {
			player.setPlaylist(mediaItemList, 0);
			player.play();
		} else {
			queue.insertItemListToNext(mediaItemList);
		}
	}

	public static void setHighResMode(boolean enabled) {
		highResMode = enabled;
	}

	/**
	 * Returns 0 when the player has no queue.
	 */
	public static int getQueueLength() {
		int length  = 0;

		MediaItemList queue = MusicPlayer.getSharedPlayer().getCurrentQueue();

		if (queue != null) {
			try {
				queue.rdLock();

				length = queue.getLength();
			} finally {
				queue.unlock();
			}
		}

		return length;
	}

	public static String formatSamplingRate(@NonNull AudioTrackInfo trackInfo) {
		return formatFrequency(trackInfo.getSamplingRate());
	}

	/**
	 * Replaces the current item regardless of queue state and starts playing.
	 */
	public static void playNow(MediaItem mediaItem) {
		MusicPlayer player = MusicPlayer.getSharedPlayer();

		player.setMediaItem(mediaItem);
		player.play();
	}

	public static void playListNow(MediaItemList mediaItemList) {
		MusicPlayer player = MusicPlayer.getSharedPlayer();

		player.setPlaylist(mediaItemList, 0);
		player.play();
	}

	/**
	 * Returns -1 when the player has no queue, otherwise the index the queue reports.
	 */
	public static int getCurrentTrackIndex() {
		int index = -1;

		MediaItemList queue = MusicPlayer.getSharedPlayer().getCurrentQueue();

		if (queue != null) {
			try {
				queue.rdLock();

				index = queue.getCurrentTrack();
			} finally {
				queue.unlock();
			}
		}

		return index;
	}

	/**
	 * Any displayed-format constant not listed here maps to Unknown.
	 */
	public static String formatCodec(@NonNull AudioTrackInfo trackInfo) {
		String format = "";
		switch (trackInfo.getDisplayedFormat()) {
		case AudioTrackInfo.DisplayedFormatTypeWav:
			format = "WAV";
			break;
		case AudioTrackInfo.DisplayedFormatTypeMp3:
			format = "MP3";
			break;
		case AudioTrackInfo.DisplayedFormatTypeAac:
			format = "AAC";
			break;
		case AudioTrackInfo.DisplayedFormatTypeFlac:
			format = "FLAC";
			break;
		case AudioTrackInfo.DisplayedFormatTypeAlac:
			format = "ALAC";
			break;
		case AudioTrackInfo.DisplayedFormatTypeOgg:
			format = "OGG";
			break;
		case AudioTrackInfo.DisplayedFormatTypeAiff:
			format = "AIFF";
			break;
		case AudioTrackInfo.DisplayedFormatTypeDsd:
			format = "DSD";
			break;
		default:
			format = "Unknown";
			break;
		}
		return format;
	}

	/**
	 * With no queue nothing happens; with an empty queue the item is played at once instead of
	 * appended.
	 */
	public static void enqueueItem(MediaItem mediaItem) {
		MusicPlayer player = MusicPlayer.getSharedPlayer();
		MediaItemList queue = player.getCurrentQueue();

		if (queue == null) {
			return;
		}

		int length = 0;

		try {
			queue.rdLock();

			length = queue.getLength();
		} finally {
			queue.unlock();
		}

		if (length == 0) {
			player.setMediaItem(mediaItem);
			player.play();
		} else {
			queue.addItem(mediaItem);
		}
	}

	/**
	 * With no queue the list is set as the playlist but not started. With an empty queue it is set
	 * and played; otherwise it is appended to the end.
	 */
	public static void enqueueList(MediaItemList mediaItemList) {
		MusicPlayer player = MusicPlayer.getSharedPlayer();
		MediaItemList queue = player.getCurrentQueue();

		if (queue == null) {
			player.setPlaylist(mediaItemList, 0);
			return;
		}

		int length  = 0;

		try {
			queue.rdLock();

			length = queue.getLength();
		} finally {
			queue.unlock();
		}

		if (length == 0) {
			player.setPlaylist(mediaItemList, 0);
			player.play();
		} else {
			queue.addItemList(mediaItemList);
		}
	}

	/**
	 * Output formats not listed here fall back to the same PCM text as the PCM case.
	 */
	public static String formatOutputFormat(
			@NonNull AudioTrackInfo trackInfo) {
		String format = "PCM";
		switch (trackInfo.getOutputFormat()) {
		case AudioTrackInfo.OutputFormatPCM:
			format = "PCM";
			break;
		case AudioTrackInfo.OutputFormatDSD:
			format = "DSD";
			break;
		default:
			break;
		}
		return format;
	}

	public static boolean isHighResMode() {
		return highResMode;
	}
}
