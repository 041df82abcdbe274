// Stand-in for the crash-report mail service (an SMTP client the app used to mail crash logs).
// There is no mail host here: sendMail only writes the mail to the log.
package com.pellatec.mail;

import android.util.Log;

public class CrashMailer {

	private static final String TAG = "CrashMailer";

	private final String user;
	private final String host;

	public CrashMailer(String user, String host, String password, boolean ssl) {
		this.user = user;
		this.host = host;
	}

	public void sendMail(String subject, String body, String from, String to) throws Exception {
		Log.i(TAG, "no mail host; mail not sent (user '" + user + "', host '" + host + "', to '" + to + "'): "
				+ subject + "\n" + body);
	}
}
