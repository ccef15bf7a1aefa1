/* Stand-in (see Connection): the text message that the SMS stand-in sends. */
package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

public class OutgoingText implements TextMessage {

    private String address;
    private String payload;

    public OutgoingText(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Always null: no send time is kept.
     */
    public Date getTimestamp() {
        return null;
    }

    public String getPayloadText() {
        return payload;
    }

    public void setPayloadText(String text) {
        payload = text;
    }
}
