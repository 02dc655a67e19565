/*
 * Part of the stand-ins for the native speech recognisers (nativeAsrClient, nativeRecognizer),
 * which can't be had: how they "hear" text in audio.
 *
 * The audio is what AudioRecord gives: 16 kHz mono 16-bit PCM, little-endian. Speech is carried
 * as the UTF-8 bytes of its text, one byte per sample: byte b is the sample 0x4000 + b (16384 to
 * 16639), loud enough to be heard as speech. Silence is samples of 0; it ends a sentence, so two
 * texts with silence between them are two sentences. Any other sample is noise and carries
 * nothing. A sentence's times are its first and last carried samples, in milliseconds.
 */
package com.quararex.vii;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class SpokenText {

	static final int CARRIER = 0x4000;

	private static final int SAMPLES_PER_MS = 16;

	static final class Sentence {
		final String text;
		final int startMs;
		final int endMs;

		Sentence(String text, int startMs, int endMs) {
			this.text = text;
			this.startMs = startMs;
			this.endMs = endMs;
		}
	}

	private final List<Sentence> sentences = new ArrayList<>();
	private final ByteArrayOutputStream current = new ByteArrayOutputStream();
	private long sample = 0;
	private long start = 0;
	private long last = 0;
	/** The low byte of a sample split between two buffers, or -1. */
	private int lowByte = -1;

	void hear(byte[] pcm, int len) {
		for (int i = 0; i < len; i++) {
			if (lowByte < 0) {
				lowByte = pcm[i] & 0xff;
				continue;
			}
			int value = (short) (lowByte | (pcm[i] << 8));
			lowByte = -1;
			if (value == 0) {
				end();
			} else if ((value & 0xff00) == CARRIER) {
				if (current.size() == 0) {
					start = sample;
				}
				current.write(value & 0xff);
				last = sample;
			}
			sample++;
		}
	}

	/** Ends the sentence being heard, if any. */
	void end() {
		if (current.size() > 0) {
			sentences.add(new Sentence(new String(current.toByteArray(), StandardCharsets.UTF_8),
					(int) (start / SAMPLES_PER_MS), (int) (last / SAMPLES_PER_MS)));
			current.reset();
		}
	}

	/** The sentences ended so far. */
	List<Sentence> sentences() {
		return sentences;
	}

	static String join(List<Sentence> sentences) {
		StringBuilder text = new StringBuilder();
		for (Sentence sentence : sentences) {
			text.append(sentence.text);
		}
		return text.toString();
	}
}
