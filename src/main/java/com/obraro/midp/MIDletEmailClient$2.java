package com.obraro.midp;

import unnamed.AsyncTask;
import unnamed.MailboxRefresher;

public class MIDletEmailClient$2 extends AsyncTask {
	private MIDletEmailClient$2() {
	}

	public void run() {
		MailboxRefresher.refreshInbox();
	}

	public MIDletEmailClient$2(MIDletEmailClient$1 ignored) {
		this();
	}
}
