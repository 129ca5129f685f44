/*
 * An activity that, as soon as it is created, starts a background task that downloads a PDF over
 * HTTP into a "pdf" folder on external storage. DownloadBill runs downloadPDF off the main thread
 * and prints a marker when it finishes. DownloadFile is a separate static copy loop that writes
 * the body of a URL into a given file. showPdf asks the system to open a PDF from external storage
 * with a viewing app.
 */
package org.pelrito.bemobile.listners;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadPdf extends Activity {
	/** Downloads the content at fileUrl into the given file. */
	public static void DownloadFile(String fileUrl, File directory) {
		try {
			// The directory parameter is opened as the output file itself.
			FileOutputStream f = new FileOutputStream(directory);
			URL u = new URL(fileUrl);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("GET");
			c.setDoOutput(true);
			c.connect();		
			InputStream in = c.getInputStream();		
			byte[] buffer = new byte[1024];
			int len1 = 0;
			// read returns -1 at end of stream, which ends the loop; each pass writes only the
			// len1 bytes actually read.
			while ( (len1 = in.read(buffer)) > 0 ) {
				f.write(buffer,0, len1);
			}
			f.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The download starts as soon as the activity is created; no content view is set.
		new DownloadBill().execute();
	}

	public class DownloadBill extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			downloadPDF();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground returns, whether or not the download
			// worked, because downloadPDF catches its own errors.
			System.out.println("-----Finished");
			
			super.onPostExecute(result);
		}
	}

	private void downloadPDF() {
		System.out.println("-----Download Stated");
		try {
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			System.out.println("----  extStorageDirectory  " + extStorageDirectory);
			File folder = new File(extStorageDirectory, "pdf");
			// The mkdir result is ignored, so a folder that already exists is simply reused.
			folder.mkdir();
			System.out.println("---- 1");
			URL url = new URL("http://192.168.1.2/bmobile.pdf");
			System.out.println("---- 2");
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			System.out.println("---- 3");
			c.setRequestMethod("GET");
			System.out.println("---- 4");
			System.out.println("---- 5");
			c.setDoOutput(true);
			c.connect();
			System.out.println("---- 6");
			File pdfFile = new File(folder, "bill3.pdf");
			System.out.println("---- 7");
			// createNewFile returns false if the file already exists; the stream opened next
			// overwrites it either way.
			pdfFile.createNewFile();
			System.out.println("---- 8");
			FileOutputStream fos = new FileOutputStream(pdfFile);
			System.out.println("---- 9");
			InputStream in = c.getInputStream();
			System.out.println("---- 10");
			System.out.println("---- 11");
			byte[] buffer = new byte[1024];
			int len1 = 0;
			System.out.println("---- 12");
			while ((len1 = in.read(buffer)) > 0) {
				fos.write(buffer, 0, len1);
			}

			fos.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("----- Download Pdf Exception  " + e.toString());
			e.printStackTrace();
		}
	}

	public void showPdf() {
		File file2 = new File(Environment.getExternalStorageDirectory() + "/bill.pdf");
		PackageManager packageManager = getPackageManager();
		Intent testIntent = new Intent(Intent.ACTION_VIEW);
		testIntent.setType("application/pdf");
		packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);	
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file2);
		// Giving the PDF MIME type along with the file URI limits the match to apps that handle
		// PDFs.
		intent.setDataAndType(uri, "application/pdf");
		startActivity(intent);
	}
}
