/*
 * Sends mail through SimpleMailService to an in-memory GreenMail SMTP server and inspects what
 * arrives: recipients, subject, body, From and Reply-To headers, the HTML part's type and charset,
 * template rendering and how a send failure is wrapped. Each test starts with empty mailboxes and
 * two services, a plain one and one whose populateTemplate substitutes the name. setUp wires both
 * to the server's port with a template message carrying From and Reply-To.
 */
package com.mysema.commons.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.Message.RecipientType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mail.MailException;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSenderImpl;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

public class SimpleMailServiceTest {

    /**
     * A class rule, so one server serves all tests; its port is dynamic and read back in setUp.
     */
    @ClassRule
    public static final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP.dynamicPort());

    private static final String[] ANN_AND_BOB = {"ann@example.com", "bob@example.com"};

    private final SimpleMailService service = new SimpleMailService();

    /**
     * Renders a template by putting the model's name in place of "{name}".
     */
    private final SimpleMailService templating = new SimpleMailService() {
        @Override
        protected String populateTemplate(String template, Map<String, ?> model) {
            return template.replace("{name}", String.valueOf(model.get("name")));
        }
    };

    /**
     * Shared model supplying "Ann" for the "{name}" placeholder.
     */
    private final Map<String, ?> model = Collections.singletonMap("name", "Ann");

    @Before
    public void setUp() throws Exception {
        // The server outlives each test, so mailboxes are emptied first; otherwise counts such as
        // received.length would include earlier tests' mail.
        greenMail.purgeEmailFromAllMailboxes();
        wire(service, greenMail.getSmtp().getPort());
        wire(templating, greenMail.getSmtp().getPort());
    }

    /**
     * Each call builds a new sender and template, so rewiring, as the failure test does with a
     * closed port, replaces both.
     */
    private static void wire(SimpleMailService mailService, int port) {
        JavaMailSenderImpl sender = new JavaMailSenderImpl();
        sender.setHost("localhost");
        sender.setPort(port);
        SimpleMailMessage template = new SimpleMailMessage();
        template.setFrom("noreply@example.com");
        template.setReplyTo("help@example.com");
        mailService.setMailSender(sender);
        mailService.setMessageTemplate(template);
    }

    private static String header(MimeMessage message, String name) throws Exception {
        // Joins repeated header values with a comma and yields null when the header is absent,
        // which the Reply-To checks rely on.
        return message.getHeader(name, ",");
    }

    private static BodyPart htmlPart(MimeMessage message) throws Exception {
        // The casts assume the HTML body is the first part of a multipart that is itself the first
        // part of the top-level multipart; any other layout fails with ClassCastException.
        MimeMultipart mixed = (MimeMultipart) message.getContent();
        return ((MimeMultipart) mixed.getBodyPart(0).getContent()).getBodyPart(0);
    }

    @Test
    public void sendMessageKeepsTemplateFields() throws Exception {
        service.sendMessage("cy@example.com", "Hi", "Hello");
        service.sendMessage(ANN_AND_BOB, "Hi", "Hello");
        List<String> recipients = new ArrayList<String>();
        // GreenMail keeps one copy per recipient mailbox, so the one- and two-recipient sends
        // yield three messages, the two-recipient one twice with both addresses in To.
        for (MimeMessage message : greenMail.getReceivedMessages()) {
            recipients.add(InternetAddress.toString(message.getRecipients(RecipientType.TO)));
            assertEquals("Hi", message.getSubject());
            assertEquals("Hello", message.getContent());
            assertEquals("noreply@example.com", header(message, "From"));
            assertEquals("help@example.com", header(message, "Reply-To"));
        }
        // Sorting removes any dependence on delivery order before comparing with the expected
        // list.
        Collections.sort(recipients);
        assertEquals(Arrays.asList("ann@example.com, bob@example.com",
                "ann@example.com, bob@example.com", "cy@example.com"), recipients);
    }

    @Test
    public void sendHTMLMessageSendsUtf8HtmlWithTemplateFromOnly() throws Exception {
        service.sendHTMLMessage(ANN_AND_BOB, "Hi", "<p>Grüße</p>");
        MimeMessage[] received = greenMail.getReceivedMessages();
        // One message to two recipients is stored once per mailbox, hence 2.
        assertEquals(2, received.length);
        for (MimeMessage message : received) {
            BodyPart html = htmlPart(message);
            assertTrue(message.isMimeType("multipart/mixed"));
            assertEquals("text/html;charset=UTF-8", html.getContentType());
            assertEquals("<p>Grüße</p>", html.getContent());
            assertEquals("noreply@example.com", header(message, "From"));
            // Unlike sendMessage, the HTML path takes only the template's From; Reply-To stays
            // absent.
            assertNull(header(message, "Reply-To"));
        }
    }

    @Test
    public void sendSendsBuiltMessageAsItStands() throws Exception {
        SimpleMailMessage built = new SimpleMailMessage();
        built.setFrom("boss@example.com");
        built.setTo("ann@example.com");
        built.setSubject("Built");
        built.setText("As it stands");
        service.send(built);
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        // The built message's own From is kept and no template Reply-To is added, so send passes
        // the message on without merging the template.
        assertEquals("boss@example.com", header(received[0], "From"));
        assertEquals("ann@example.com", header(received[0], "To"));
        assertEquals("Built", received[0].getSubject());
        assertEquals("As it stands", received[0].getContent());
        assertNull(header(received[0], "Reply-To"));
    }

    @Test
    public void templateOverloadsNeedASubclass() throws Exception {
        assertThrows(UnsupportedOperationException.class,
                () -> service.sendMessage("ann@example.com", "Hi", "Hello {name}", model));
        assertThrows(UnsupportedOperationException.class,
                () -> service.sendMessage(ANN_AND_BOB, "Hi", "Hello {name}", model));
        assertThrows(UnsupportedOperationException.class,
                () -> service.sendHTMLMessage("ann@example.com", "Hi", "Hello {name}", model));
        assertThrows(UnsupportedOperationException.class,
                () -> service.sendHTMLMessage(ANN_AND_BOB, "Hi", "Hello {name}", model));
        // Zero messages shows that each overload throws before anything reaches the server.
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    public void subclassSendsRenderedTemplates() throws Exception {
        templating.sendMessage("ann@example.com", "Hi", "Hello {name}", model);
        // Different domains let getReceivedMessagesForDomain pick out each message regardless of
        // arrival order.
        templating.sendHTMLMessage("bob@example.org", "Hi", "<p>Hello {name}</p>", model);
        assertEquals("Hello Ann", greenMail.getReceivedMessagesForDomain("example.com")[0].getContent());
        assertEquals("<p>Hello Ann</p>",
                htmlPart(greenMail.getReceivedMessagesForDomain("example.org")[0]).getContent());
    }

    @Test
    public void sendFailureIsWrappedWithItsClassName() throws Exception {
        int closedPort;
        // Port 0 gets a free port from the OS; try-with-resources closes the socket, so nothing
        // listens there when the service connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        wire(service, closedPort);
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> service.sendMessage("ann@example.com", "Hi", "Hello"));
        assertTrue(e.getCause() instanceof MailException);
        // The wrapper's message is "Caught " plus the cause's class name, and the Spring
        // MailException is kept as its cause.
        assertEquals("Caught " + e.getCause().getClass().getName(), e.getMessage());
    }

}
