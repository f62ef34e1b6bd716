/*
 * Sends an e-mail through JavaMail in one blocking static call. It sets SMTP properties, opens a
 * Session that authenticates, and builds a MimeMessage. The message's multipart body has the text
 * first and each attachment after it. Because it does network I/O, an Android caller must run it
 * off the main thread.
 */
package br.com.selvinia.lidamob.helpers;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Emailer
{
	/**
	 * Sends one message by SMTP, authenticated with usuario/senha. protocolo "TLS" uses STARTTLS,
	 * "SSL" a secure connection from the start, anything else (null) a plain connection. anexos
	 * holds file paths, or null for none. Any failure is thrown to the caller.
	 */
	public static void sendEmail(String protocolo, String host, int port, final String usuario, final String senha,
			String from, String[] to, String assunto, String corpo, String[] anexos, boolean html) throws Exception
	{
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		// The port goes into the properties as a string.
		props.put("mail.smtp.port", String.valueOf(port));
		// Authentication is always asked for, so the Authenticator below hands over usuario and
		// senha on every connection.
		props.put("mail.smtp.auth", "true");
		if ("TLS".equals(protocolo))
			props.put("mail.smtp.starttls.enable", "true");
		else if ("SSL".equals(protocolo))
			props.put("mail.smtp.ssl.enable", "true");

		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(usuario, senha);
			}
		});

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		// Each address is parsed; a malformed one throws before any connection is made.
		InternetAddress[] destinatarios = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++)
			destinatarios[i] = new InternetAddress(to[i]);
		message.setRecipients(Message.RecipientType.TO, destinatarios);
		message.setSubject(assunto, "UTF-8");

		MimeBodyPart texto = new MimeBodyPart();
		// html selects a text/html part; otherwise it is plain text. Both use UTF-8.
		if (html)
			texto.setContent(corpo, "text/html; charset=UTF-8");
		else
			texto.setText(corpo, "UTF-8");

		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(texto);
		if (anexos != null)
		{
			for (String anexo : anexos)
			{
				MimeBodyPart parte = new MimeBodyPart();
				FileDataSource source = new FileDataSource(anexo);
				parte.setDataHandler(new DataHandler(source));
				// The attachment carries the file's own name, without its directories.
				parte.setFileName(source.getName());
				multipart.addBodyPart(parte);
			}
		}
		message.setContent(multipart);

		// Connects, sends to all recipients and closes in one call; a rejection by the server is
		// thrown to the caller.
		Transport.send(message);
	}
}
