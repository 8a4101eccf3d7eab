package com.obraro.midp;

import unnamed.AsyncTask;
import unnamed.MailboxRefresher;

public class MIDletEmailClient$3 extends AsyncTask {
	private MIDletEmailClient$3() {
	}

	public void run() {
		MailboxRefresher.refreshFolders();
	}

	public MIDletEmailClient$3(MIDletEmailClient$1 ignored) {
		this();
	}
}
