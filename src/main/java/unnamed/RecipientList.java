/*
 * Collects a message's From header and the values of its To, CC and Bcc headers, in that order,
 * for indexed access. When includeSender is false, from stays null and the recipient list stays
 * empty.
 */
package unnamed;

import java.util.Vector;

public class RecipientList {

	private MailMessage msg;
	private String from;
	private Vector recipients;

	public RecipientList(MailMessage msg, boolean includeSender) {
		this.msg = msg;
		recipients = new Vector();
		if (includeSender) {
			from = msg.getHeader("From");
			String[] toHeaders = msg.getHeaders("To");
			for (int i = 0; i < toHeaders.length; i++) {
				recipients.addElement(toHeaders[i]);
			}
			String[] ccHeaders = msg.getHeaders("CC");
			for (int i = 0; i < ccHeaders.length; i++) {
				recipients.addElement(ccHeaders[i]);
			}
			String[] bccHeaders = msg.getHeaders("Bcc");
			for (int i = 0; i < bccHeaders.length; i++) {
				recipients.addElement(bccHeaders[i]);
			}
		}
	}

	public MailMessage getMessage() {
		return msg;
	}

	public String getFrom() {
		return from;
	}

	public int getRecipientCount() {
		return recipients.size();
	}

	/**
	 * An index outside 0 to getRecipientCount() - 1 makes Vector.elementAt throw.
	 */
	public String getRecipient(int i) throws ArrayIndexOutOfBoundsException {
		return (String) recipients.elementAt(i);
	}
}
