// Stand-in for the maker's licence library (com.pellatec.reglib, a closed native/Java library that
// kept the registration state under the data path). This stand-in is never registered: it has no
// trial, refuses every online and offline activation code and reports the check as failing
// (isAvailable() == true means "activation required"). No key exists here. It also gives the
// register id shown to the user, and the reversible encoding used for the project's RTCM password.
package com.pellatec.reglib;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;

public class RegisterBase {

	/** Error code of an unregistered copy (codes up to 2000 are "not registered" errors). */
	public static final int ERROR_NOT_REGISTERED = 1000;

	private final int registerType;
	private final int softId;
	private String deviceId = "uuid";

	/** dataPath is where the library kept its registration data; this stand-in keeps none. */
	public RegisterBase(String dataPath, int encodeType, int softId) {
		this.registerType = encodeType;
		this.softId = softId;
	}

	/** True when the licence check fails and activation is required: always, as nothing is registered. */
	public boolean isAvailable() {
		return !isRegistered();
	}

	public boolean isRegistered() {
		return false;
	}

	/** The receiver's (GNSS) date, the clock an expiry is checked against: nothing is registered, so nothing expires. */
	public void checkDate(int year, int month, int day) {
	}

	public int getErrorCode() {
		return ERROR_NOT_REGISTERED;
	}

	/** Expiry date: none (0) while not registered. */
	public int getYear() {
		return 0;
	}

	public int getMonth() {
		return 0;
	}

	public int getDay() {
		return 0;
	}

	public int getRegisterType() {
		return registerType;
	}

	public void setDeviceId(String id) {
		deviceId = id == null || id.isEmpty() ? "uuid" : id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/** The id this copy is known by: 16 hex digits derived from the device id and the software id. */
	public String getRegisterId() {
		CRC32 a = new CRC32();
		a.update(deviceId.getBytes(StandardCharsets.UTF_8));
		CRC32 b = new CRC32();
		b.update((softId + ":" + deviceId).getBytes(StandardCharsets.UTF_8));
		return String.format(Locale.ENGLISH, "%08X%08X", a.getValue(), b.getValue());
	}

	/** A code from the activation server: refused, nothing can be registered. */
	public boolean applyOnlineCode(String code) {
		return false;
	}

	/** A code typed by hand (64 hex digits): refused, nothing can be registered. */
	public boolean applyOfflineCode(String code) {
		return false;
	}

	/** Drops the local activation (there is none). */
	public void resetActivation() {
	}

	/** Reversible text encoding (stored passwords): UTF-8 bytes mixed with a running mask, as hex. */
	public String encrypt(String text) {
		if (text == null)
			return "";
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++)
			sb.append(String.format(Locale.ENGLISH, "%02X", (bytes[i] ^ mask(i)) & 0xFF));
		return sb.toString();
	}

	public String decrypt(String text) {
		if (text == null || text.length() % 2 != 0 || !text.matches("[0-9A-Fa-f]*"))
			return "";
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16) ^ mask(i));
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static int mask(int i) {
		return (0x5A + 31 * i) & 0xFF;
	}
}
