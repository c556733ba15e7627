/*
 * Forwards each band setting or command to the LEService given at construction and returns that
 * service's boolean unchanged. The only logic of its own is packing an alarm's repeat days into
 * one byte, which setSmartAlarm then takes. Every forward passes its arguments in the same order
 * it received them, so a change to an LEService signature has to be matched here argument by
 * argument.
 */
package com.quadetec.ms.sdk.modules;

import com.quadetec.ms.sdk.ble.LEService;

/**
 * The user's settings and commands sent to the band through the control characteristic.
 */
public class UserModule {

	private LEService le;

	public UserModule(LEService le) {
		this.le = le;
	}

	public boolean setProfile(int gender, int age, int height, int weight, int position, int unit, int step) {
		return le.setProfile(gender, age, height, weight, position, unit, step);
	}

	public boolean setDisplay(int timeFormat, int showStep, int showDistance, int showCal, int showRate,
							  int showBattery, int lift, int rotate, int displayLeft, int bp) {
		return le.setDisplay(timeFormat, showStep, showDistance, showCal, showRate, showBattery, lift, rotate, displayLeft, bp);
	}

	/** The repeat days of an alarm as one byte: bit 0 for the first day given (Sunday) up to bit 6. */
	public byte getSmartAlarmRepeat(boolean sun, boolean mon, boolean tue, boolean wed, boolean thu, boolean fri, boolean sat) {
		boolean[] days = {sun, mon, tue, wed, thu, fri, sat};
		int repeat = 0;
		for (int i = 0; i < days.length; i++) {
			// Worked: Sunday and Saturday give 1 + 64 = 65, and Monday to Friday give 2 + 4 + 8 +
			// 16 + 32 = 62. Bit 7 is never set, so the cast to byte keeps the value between 0 and
			// 127.
			if (days[i]) repeat |= 1 << i;
		}
		return (byte) repeat;
	}

	public boolean setSmartAlarm(boolean enable1st, int hour1st, int min1st, byte repeat1st,
								 boolean enable2nd, int hour2nd, int min2nd, byte repeat2nd,
								 boolean enable3rd, int hour3rd, int min3rd, byte repeat3rd) {
		// getSmartAlarmRepeat builds the three repeat bytes passed here, one for each alarm.
		return le.setSmartAlarm(enable1st, hour1st, min1st, repeat1st, enable2nd, hour2nd, min2nd, repeat2nd,
				enable3rd, hour3rd, min3rd, repeat3rd);
	}

	public boolean setHeartRateTest(boolean enable) {
		return le.setHeartRateTest(enable);
	}

	public boolean setBloodPressureTest(boolean enable) {
		return le.setBloodPressureTest(enable);
	}

	public boolean findWristband() {
		return le.findWristband();
	}

	public boolean setSedentary(boolean enable, int minutes) {
		return le.setSedentary(enable, minutes);
	}

	public boolean setVibrate(boolean enable) {
		return le.setVibrate(enable);
	}

	public boolean setIncomingOn(String s, int enable) {
		return le.setIncomingOn(s, enable);
	}

	public boolean setIncomingOff() {
		return le.setIncomingOff();
	}

	public boolean setSMSNotify(String s) {
		return le.setSMSNotify(s);
	}

	public boolean setOtherAppNotify(int type, String s) {
		return le.setOtherAppNotify(type, s);
	}

	public boolean setSelfieDetection(boolean enable) {
		return le.setSelfieDetection(enable);
	}
}
