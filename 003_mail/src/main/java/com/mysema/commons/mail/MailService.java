/*
 * Declares operations for sending mail to one or several recipients as plain text or HTML, with
 * the body given directly or rendered from a template name and a model map.
 */
package com.mysema.commons.mail;

import java.util.Map;

import org.springframework.mail.SimpleMailMessage;

/**
 * Interface defining a simple SMTP mail sending service.
 */
public interface MailService {

    void sendMessage(String recipient, String subject, String body);

    void sendMessage(String[] recipients, String subject, String body);

    void sendHTMLMessage(String recipient, String subject, String body);

    void sendHTMLMessage(String[] recipients, String subject, String body);

    void sendMessage(String recipient, String subject, String template, Map<String, ?> model);

    void sendMessage(String[] recipients, String subject, String template, Map<String, ?> model);

    void sendHTMLMessage(String recipient, String subject, String template, Map<String, ?> model);

    void sendHTMLMessage(String[] recipients, String subject, String template, Map<String, ?> model);

    /**
     * Sends a message the caller has already fully built, with no template defaults applied.
     */
    void send(SimpleMailMessage msg);
}
