/*
 * Sets process-wide defaults for HttpsURLConnection: a hostname verifier that accepts every host,
 * and a TLS socket factory whose trust manager runs no certificate checks. Connections opened
 * afterwards with the defaults use both. If the context cannot be built, the error is printed and
 * the earlier socket factory stays in place, while the verifier, set before the try, still
 * applies.
 */
package org.pelrito.bemobile.listners;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SSLConnection {

	public static void allowAllSSL() {
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		});
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[]{new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}
				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			}}, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
