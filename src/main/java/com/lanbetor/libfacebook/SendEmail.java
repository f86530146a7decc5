package com.lanbetor.libfacebook;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.File;
import java.io.IOException;

/**
 * Platform hooks for emailing a file attachment and encoding a libGDX Pixmap as a JPEG file.
 */
public interface SendEmail {
	void sendEmail(String subject, String recipient, String filenameAttachment, File attachment);
	void writeJpeg(FileHandle file, Pixmap newPixmap) throws IOException;
}
