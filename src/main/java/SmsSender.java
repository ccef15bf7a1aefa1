import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {

    public static int status;
    public static boolean sendPending;
    public static String address;
    public static String payloadText;

    public SmsSender() {
        new Thread(this).start();
    }

    public final void run() {
        while (true) {
            try {
                while (true) {
                    if (sendPending) {
                        // Clearing the flag before sending makes each request produce one attempt,
                        // even when that attempt fails.
                        sendPending = false;
                        try {
                            String phone = MainMenu.inputText;
                            String senderPhone = MainMenu.secondInput;
                            address = new StringBuffer()
                                    .append("sms://").
                                            append(phone).toString();

                            // buildSmsUrl leaves its result in MainMenu.smsUrl, so that field is
                            // read only after this call.
                            MainMenu.buildSmsUrl(senderPhone);
                            payloadText = MainMenu.smsUrl;

                            MessageConnection conn =
                                    (MessageConnection) Connector.open(address);
                            try {
                                TextMessage msg =
                                        (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);

                                msg.setPayloadText(payloadText);
                                conn.send(msg);
                            } finally {
                                // The connection is closed whether or not send throws; a send
                                // failure still reaches the catch below and sets status 3.
                                conn.close();
                            }
                            status = 2;
                        } catch (Exception e) {
                            status = 3;
                        }
                    }
                    // The outer loop catches anything thrown here, such as an interrupted sleep,
                    // and resumes polling.
                    Thread.sleep(500L);
                }
            } catch (Exception e) {
            }
        }
    }
}
