/*
 * Checks the licence check that init runs, against an SMTP server on a free port that SendMail's
 * host and port system properties point at. Under the known entry activity nothing is mailed;
 * under CopiedAppEntry one notice is mailed, and a violation_mail_sent flag in the
 * MediationSettings preferences stops any further notices.
 */
package com.obdavik.tech.mediation.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.obdavik.tech.mediation.AirRuntime;

import jakarta.mail.internet.MimeMessage;
import net.elsewhere.app.CopiedAppEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {
    private static final String INIT_ARGUMENT = "{" + AirRuntime.ADMOB + "}";
    private GreenMail mailServer;

    @Before
    public void startMailServer() {
        // dynamicPort lets the system pick a free port, which is read back from the server when
        // the port property is set.
        mailServer = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mailServer.start();
        // The server account uses Config's credentials, so the sender can log in with them.
        mailServer.setUser(Config.EMAIL, Config.PASSWORD);
        // Both properties are set before any init, so a notice goes to this server.
        System.setProperty(SendMail.SMTP_HOST_SETTING, "localhost");
        System.setProperty(SendMail.SMTP_PORT_SETTING, String.valueOf(mailServer.getSmtp().getPort()));
    }

    @After
    public void stopMailServer() {
        mailServer.stop();
    }

    private static boolean noticeSent(AirRuntime runtime) {
        // The flag is kept in shared preferences, so it still holds on a later init on the same
        // activity.
        return runtime.activity.getSharedPreferences("MediationSettings", Context.MODE_PRIVATE).getBoolean("violation_mail_sent", false);
    }

    @Test
    public void knownPackageSendsNothing() throws Exception {
        AirRuntime runtime = new AirRuntime();
        runtime.call("init", INIT_ARGUMENT);
        // Waits one second for a message that must not arrive.
        assertFalse(mailServer.waitForIncomingEmail(1000, 1));
        assertFalse(noticeSent(runtime));
    }

    @Test
    public void unknownPackageSendsOneNoticeOnly() throws Exception {
        AirRuntime runtime = new AirRuntime(CopiedAppEntry.class);
        runtime.call("init", INIT_ARGUMENT);
        // Waits up to five seconds for the first notice.
        assertTrue(mailServer.waitForIncomingEmail(5000, 1));
        assertTrue(noticeSent(runtime));

        // A second init finds the flag set and sends nothing, so exactly one message is received.
        runtime.call("init", INIT_ARGUMENT);
        assertFalse(mailServer.waitForIncomingEmail(1000, 2));
        MimeMessage[] received = mailServer.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("team@mail.example", received[0].getAllRecipients()[0].toString());
        String body = GreenMailUtil.getBody(received[0]);
        // The notice names the package the app runs under and the JSON argument that init was
        // given.
        assertTrue(body.contains(runtime.activity.getPackageName()));
        assertTrue(body.contains(INIT_ARGUMENT));
    }
}
