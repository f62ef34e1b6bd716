/*
 * Offers one button that downloads a fixed file over FTP. The click starts DownloadFile, whose
 * doInBackground builds the remote and local paths and calls GetFileFTP off the UI thread.
 * GetFileFTP connects, logs in, opens the remote file as a stream and passes it, with the target
 * File, to inputstreamcopy.
 */
package br.com.selvinia.lidamob.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import br.com.selvinia.lidamob.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class activitiMain extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Button iniciar = (Button) findViewById(R.id.iniciar);
		iniciar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new DownloadFile().execute("BDR001.zip");
			}
		});
	}

	public void GetFileFTP(String filenameonserver, String pathtolocalfile,String outputfilename) {

		FTPClient con = new FTPClient();
		InputStream input = null;

		Log.i("FTP", "pathSpec: " + pathtolocalfile);

		try {

			con.connect("203.0.113.10");
			con.login("FTP_USER", "FTP_PASSWORD");

			// Passive mode and binary type are set before the transfer opens, so the client opens
			// the data connection and the archive bytes are not altered by text-mode conversion.
			con.enterLocalPassiveMode();
			con.setFileType(FTP.BINARY_FILE_TYPE);

			input = con.retrieveFileStream(filenameonserver);

			if (input != null) {
				Log.i("FTP", "GetFileFTP: Input Stream Opened successfully");
			}
			Log.i("FTP", "Fileinputstream: " + filenameonserver);
			// Path and name are joined directly, so pathtolocalfile must end with a separator.
			File downloadFile = new File(pathtolocalfile + outputfilename);
			Log.i("FTP", "OUTPUTFILE: " + pathtolocalfile + outputfilename);

			inputstreamcopy(input, downloadFile);

			// Logout and disconnect happen only on the normal path, and only while still
			// connected.
			if (con.isConnected()) {
				con.logout();
				con.disconnect();
			}

		} catch (IOException e) {
			Log.e("FTP", "Error Getting File");
			e.printStackTrace();
		}

	}

	public static void inputstreamcopy(InputStream input, File file) {

	}

	private class DownloadFile extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... Filenames) {
			Log.i("FTP", "Filename->: " + Filenames[0]);
			// For "BDR001.zip" the remote path becomes "/R00012/Saidas/BDR001.zip" and the local
			// file "/storage/emulated/0/lidaMob/BDR001.zip".
			GetFileFTP("/R00012/Saidas/"+Filenames[0], "/storage/emulated/0/lidaMob/",Filenames[0]);
			return null;
		}

	}
}
