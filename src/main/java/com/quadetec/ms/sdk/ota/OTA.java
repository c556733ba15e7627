/*
 * Holds one image and a send counter that the caller advances. setImage and close both reset the
 * counter.
 */
package com.quadetec.ms.sdk.ota;

import java.util.Arrays;

/**
 * A firmware image cut into the blocks written one by one to the band's OTA characteristic.
 */
public class OTA {

	private static final int BLOCK_SIZE = 20;

	private byte[] image = new byte[0];
	private int current = 0;

	public void setImage(byte[] image) {
		this.image = image;
		current = 0;
	}

	public int getBlockCount() {
		// Ceiling division: 45 bytes give 3 blocks (20, 20 and 5), and an empty image gives 0.
		return (image.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
	}

	public byte[] getBlock(int index) {
		int from = index * BLOCK_SIZE;
		// A start past the end of the image makes copyOfRange throw.
		return Arrays.copyOfRange(image, from, Math.min(from + BLOCK_SIZE, image.length));
	}

	public int getCurrentCount() {
		return current;
	}

	public void currentCountPlus() {
		current++;
	}

	/** The closing write: the number of blocks sent, low byte first. */
	public byte[] getEndCmd() {
		int n = getBlockCount();
		// Worked: 300 blocks give 0x2C, 0x01, and counts above 65535 lose their high bits.
		return new byte[]{(byte) n, (byte) (n >> 8)};
	}

	public void close() {
		image = new byte[0];
		current = 0;
	}
}
