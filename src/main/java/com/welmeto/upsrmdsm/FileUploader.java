package com.welmeto.upsrmdsm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Sends one multipart/form-data POST: header fields first, then form fields and files in the order
 * they are added; finish() ends the body and returns the server's reply text (HTTP 200 only).
 */
public class FileUploader {

	private static final String CRLF = "\r\n";

	private final String boundary = "----Boundary" + System.currentTimeMillis();
	private final String charset;
	private final HttpURLConnection connection;
	private OutputStream body;

	public FileUploader(String url, String charset) throws IOException {
		this.charset = charset;
		connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection instanceof HttpsURLConnection) {
			try {
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, new SecureRandom());
				((HttpsURLConnection) connection).setSSLSocketFactory(sc.getSocketFactory());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	/** Header fields must be added before the first form field or file. */
	public void addHeaderField(String name, String value) {
		connection.setRequestProperty(name, value);
	}

	public void addFormField(String name, String value) throws IOException {
		write("--" + boundary + CRLF
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
				+ "Content-Type: text/plain; charset=" + charset + CRLF + CRLF
				+ value + CRLF);
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		String fileName = uploadFile.getName();
		String type = URLConnection.guessContentTypeFromName(fileName);
		write("--" + boundary + CRLF
				+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + CRLF
				+ "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF
				+ "Content-Transfer-Encoding: binary" + CRLF + CRLF);
		InputStream in = new FileInputStream(uploadFile);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		write(CRLF);
	}

	/** Closes the body and returns the reply; any status but 200 throws an IOException. */
	public String finish() throws IOException {
		try {
			write("--" + boundary + "--" + CRLF);
			body.close();
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Server returned status " + status);
			}
			StringBuilder reply = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					reply.append(line);
				}
			} finally {
				reader.close();
			}
			return reply.toString();
		} finally {
			connection.disconnect();
		}
	}

	private void write(String text) throws IOException {
		if (body == null) {
			body = connection.getOutputStream();
		}
		body.write(text.getBytes(charset));
	}
}
