/*
 * Holds the GATT service, characteristic and descriptor UUIDs the SDK uses to reach the wristband
 * over Bluetooth Low Energy. All but the two OTA values are 16-bit short UUIDs set into the
 * standard Bluetooth base UUID, so they differ only in their first eight hex digits.
 */
package com.quadetec.ms.sdk.ble;

import java.util.UUID;

public class UUIDs {
	public final static UUID YOHO_SERVICE = UUID.fromString("0000cc00-0000-1000-8000-00805f9b34fb");
	public final static UUID YOHO_USER = UUID.fromString("0000cc01-0000-1000-8000-00805f9b34fb");
	public final static UUID YOHO_DEVICE = UUID.fromString("0000cc02-0000-1000-8000-00805f9b34fb");
	public final static UUID YOHO_BATTERY = UUID.fromString("0000cc03-0000-1000-8000-00805f9b34fb");
	public final static UUID YOHO_REALTIME = UUID.fromString("0000cc04-0000-1000-8000-00805f9b34fb");
	public final static UUID YOHO_SYNC = UUID.fromString("0000cc05-0000-1000-8000-00805f9b34fb");
	public final static UUID YOHO_CONTROL = UUID.fromString("0000cc06-0000-1000-8000-00805f9b34fb");
	/**
	 * 0x2902 is the standard Client Characteristic Configuration descriptor, which a client writes
	 * to turn notifications on or off.
	 */
	public final static UUID YOHO_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");	
	public final static UUID OTA_SERVICE = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
	public final static UUID OTA_CHARACTERISTIC = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");
	public final static UUID WERUN_SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
}
