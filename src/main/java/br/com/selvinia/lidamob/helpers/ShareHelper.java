/*
 * A single static helper that shares a PDF file through an ACTION_SEND chooser, using a content
 * URI from FileProvider.
 */
package br.com.selvinia.lidamob.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

import br.com.selvinia.lidamob.R;

public class ShareHelper
{
	/**
	 * Offers the PDF at pdfPath to the apps that take "application/pdf" (e-mail, messengers...),
	 * through the FileProvider. An empty email is left out of the message. Errors are only logged.
	 */
	public static void sharePdf(Activity activity, String email, String assunto, String pdfPath)
	{
		try
		{
			// The authority must match the app's declared FileProvider and the file must lie in
			// one of its paths; otherwise getUriForFile throws, and the catch below takes it.
			Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.authorities_file_provider), new File(pdfPath));

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/pdf");
			intent.putExtra(Intent.EXTRA_SUBJECT, assunto);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			if (!TextUtils.isEmpty(email))
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
			// Lets the chosen app read the content URI without any storage permission of its own.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.compartilhar_pedido)));
		}
		catch (Exception e)
		{
			// valueOf turns a null message into "null", so the log call itself cannot fail.
			Log.e("sharePdf", String.valueOf(e.getMessage()));
		}
	}
}
