/*
 * The constructor only stores the activity, recipient, subject and body, and nothing is sent until
 * execute starts send on a new thread, so the caller is never blocked by the network. send builds
 * an authenticated SMTP session with STARTTLS, fills in one message and hands it to Transport. The
 * outcome, success or failure, only reaches the log.
 */
package com.obdavik.tech.mediation.functions;

import android.app.Activity;
import android.util.Log;

import java.util.Properties;

import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail from Config.EMAIL by SMTP on a background thread. The server is set by
 * the system properties mediation.smtp.host and mediation.smtp.port (default localhost:25).
 */
public class SendMail {
    private static final String TAG = "[SendMail]";
    public static final String SMTP_HOST_SETTING = "mediation.smtp.host";
    public static final String SMTP_PORT_SETTING = "mediation.smtp.port";

    private final Activity m_activity;
    private final String m_to;
    private final String m_subject;
    private final String m_message;

    public SendMail(Activity activity, String to, String subject, String message) {
        m_activity = activity;
        m_to = to;
        m_subject = subject;
        m_message = message;
    }

    public void execute() {
        // Each call starts its own thread, so calling execute twice sends the mail twice; the
        // calling thread returns at once and never sees the result.
        new Thread(this::send, "SendMail").start();
    }

    private void send() {
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty(SMTP_HOST_SETTING, "localhost"));
        props.put("mail.smtp.port", System.getProperty(SMTP_PORT_SETTING, "25"));
        // With auth on, the session asks the Authenticator below for the account credentials when
        // it connects.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");

        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(Config.EMAIL, Config.PASSWORD);
            }
        });
        try {
            MimeMessage mail = new MimeMessage(session);
            mail.setFrom(new InternetAddress(Config.EMAIL));
            // A recipient that does not parse throws AddressException, a kind of
            // MessagingException, so it ends in the catch below like a send failure.
            mail.addRecipient(Message.RecipientType.TO, new InternetAddress(m_to));
            mail.setSubject(m_subject);
            mail.setText(m_message);
            Transport.send(mail);
            Log.i(TAG, "mail sent from " + m_activity.getPackageName() + " to " + m_to);
        } catch (MessagingException e) {
            Log.e(TAG, "failed to send mail: " + e.getMessage());
        }
    }
}
