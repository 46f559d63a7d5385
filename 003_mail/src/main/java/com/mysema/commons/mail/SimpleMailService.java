/*
 * Sends mail through a JavaMailSender using a template message as defaults; both must be set
 * before any send call. Plain-text sends copy the template into a fresh message and go through
 * send, which logs mail failures and rethrows them unchecked. HTML sends build a multipart UTF-8
 * MIME message and take only the sender address from the template. Template overloads first render
 * the body with populateTemplate, then take the same paths.
 */
package com.mysema.commons.mail;

import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.MailException;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;

public class SimpleMailService implements MailService {

    private static final Logger logger = LoggerFactory.getLogger(SimpleMailService.class);

    private JavaMailSender mailSender;

    private SimpleMailMessage messageTemplate;

    @Override
    public final void sendMessage(String recipient, String subject, String body) {
        // A single recipient is wrapped in a one-element array so this overload reuses the array
        // version.
        sendMessage(new String[]{recipient}, subject, body);
    }

    @Override
    public final void sendMessage(String[] recipients, String subject, String body) {
        SimpleMailMessage msg = new SimpleMailMessage();
        // Copying first lets the template supply defaults such as the sender; the recipients,
        // subject and text set below then replace the copied values.
        messageTemplate.copyTo(msg);
        msg.setTo(recipients);
        msg.setSubject(subject);
        msg.setText(body);
        send(msg);
    }

    @Override
    public void sendHTMLMessage(String recipient, String subject, String body) {
        sendHTMLMessage(new String[]{recipient}, subject, body);
    }

    @Override
    public void sendHTMLMessage(String[] recipients, String subject, String body) {
        try {
            MimeMessage message = mailSender.createMimeMessage();
            // The true flag makes the message multipart, and UTF-8 sets the encoding used for the
            // subject and body.
            MimeMessageHelper helper = new MimeMessageHelper(message, true, "UTF-8");
            helper.setFrom(messageTemplate.getFrom());
            helper.setTo(recipients);
            helper.setSubject(subject);
            // Passing true marks the body as HTML rather than plain text.
            helper.setText(body, true);
            mailSender.send(message);
        } catch (MessagingException e) {
            // The message names only the exception class; the original exception is kept as the
            // cause, so the log and the caller still see the full detail.
            String error = "Caught " + e.getClass().getName();
            logger.error(error, e);
            throw new RuntimeException(error, e);
        }
    }

    @Override
    public final void send(SimpleMailMessage msg) {
        try {
            mailSender.send(msg);
        }
        catch (MailException e) {
            String error = "Caught " + e.getClass().getName();
            logger.error(error, e);
            throw new RuntimeException(error, e);
        }
    }

    @Override
    public final void sendMessage(String recipient, String subject, String template, Map<String, ?> model) {
        // The body is rendered before anything is built, so with the base populateTemplate this
        // call throws UnsupportedOperationException and sends nothing.
        sendMessage(new String[]{recipient}, subject, populateTemplate(template, model));
    }


    @Override
    public final void sendMessage(String[] recipients, String subject, String template, Map<String, ?> model) {
        sendMessage(recipients, subject, populateTemplate(template, model));
    }

    @Override
    public void sendHTMLMessage(String recipient, String subject, String template,
                                Map<String, ?> model) {
        sendHTMLMessage(new String[]{recipient}, subject, populateTemplate(template, model));
    }

    @Override
    public void sendHTMLMessage(String[] recipients, String subject, String template,
                                Map<String, ?> model) {
        sendHTMLMessage(recipients, subject, populateTemplate(template, model));
    }

    /**
     * Renders the template with the given model; subclasses supporting templates override this.
     */
    protected String populateTemplate(String template, Map<String, ?> model) {
        // Every template-based overload ends here unless a subclass overrides this method.
        throw new UnsupportedOperationException();
    }

    /**
     * The sender starts as null and must be set before any send method runs.
     */
    public void setMailSender(JavaMailSender mailSender) {
        this.mailSender = mailSender;
    }

    /**
     * The template supplies only the sender for HTML mail, but every copied default for plain-text
     * mail.
     */
    public void setMessageTemplate(SimpleMailMessage messageTemplate) {
        this.messageTemplate = messageTemplate;
    }
}
