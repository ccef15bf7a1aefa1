/*
 * Stand-in for the SMS network (see README, "Stand-ins"). MicroEmulator opens "sms://<number>" through
 * org.microemu.cldc.sms.Connection; the one in microemu-jsr-120 hands back no message. This one does:
 * send() appends "number<TAB>payload" to the file named by the system property sms.outbox
 * (default sms-outbox.txt) and prints it; a file that cannot be written fails the send.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    private String address;

    public javax.microedition.io.Connection open(String name) {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String to) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        return new OutgoingText(to);
    }

    /**
     * Always 1 here; under JSR 120 it is the number of segments the message needs.
     */
    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("no messages come in");
    }

    public void send(Message message) throws IOException {
        String to = message.getAddress();
        String line = to.substring(to.indexOf("://") + 3) + "\t" + ((TextMessage) message).getPayloadText();
        OutputStream out = new FileOutputStream(System.getProperty("sms.outbox", "sms-outbox.txt"), true);
        try {
            out.write((line + "\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
        System.out.println("SMS sent: " + line);
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }
}
