/*
 * Sends this device's registration to a web service without blocking the caller. RegisterByElrevio
 * starts a thread that runs SendRegistration. SendRegistration checks for a connected Wi-Fi or
 * mobile network, then gathers a device UUID, the model name and a local IP address. It maps the
 * default locale to a two-letter language code and sends all of it, with the caller's token, app
 * id and active flag, as query parameters of one HTTP GET. Every failure is only logged, so the
 * caller never learns whether the server got the data.
 */
package ch.elrevio.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ServerRegistration {
	//Create new thread to send registration data to the server
	public static void RegisterByElrevio(final Context context, final String registrationId, final String iPhoneAppID, final String sActiveState) {
		try {
			// Keeps the HTTP call off the caller's thread, since on Android a network call made on
			// the main thread throws.
			Thread thread = new Thread() {
				   public void run() {
					   SendRegistration(context, registrationId, iPhoneAppID, sActiveState);
				   }
				};
				thread.start();
		}
		catch(Exception ex){
			Log.e("ServerRegistration.java - RegisterByElrevio", String.valueOf(ex.getMessage()));
		}
	}
	//Send registration data to the server
	private static void SendRegistration(Context context, String registrationId, String iPhoneAppID, String sActiveState) {
		try {
				// Check internet connection
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);        
				// Wi-Fi is tested first, and the mobile network only when Wi-Fi is missing or
				// disconnected. If neither is connected, the method ends without sending or
				// logging anything.
				NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);        
				NetworkInfo UMTS3G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);              
				Boolean bConnected = false;
				if (wifi != null)
					bConnected = wifi.isConnected();
				if (bConnected == false){
					if (UMTS3G != null)
						bConnected = UMTS3G.isConnected();
				}
				if (bConnected){
					Boolean bSendReady = true;
					//Get data
					DeviceUuidFactory deviceUuid = new DeviceUuidFactory(context);
					UUID uuid = deviceUuid.getDeviceUuid();
					String sDeviceName = Build.MODEL;
					String ipAddress = Toolbox.getLocalIpAddress();
					// "0" is what Toolbox.getLocalIpAddress returns when it finds no non-loopback
					// address. In that case nothing is sent.
					if (ipAddress.equals("0"))
						bSendReady = false;
					if (bSendReady == true){
						//Format data
						ipAddress = ipAddress.replaceAll(" ", "");
						sDeviceName = sDeviceName.replaceAll(" ", "");
						try{
					        // "fr" is kept for French and for every locale that getLanguageValue
					        // does not match to German, Italian or English.
					        String sLang = "fr";
					        Locale language= Locale.getDefault();
					        if (Toolbox.getLanguageValue(language) == Toolbox.LANGUAGE_GERMAN)
					        	sLang = "de";
					        else if (Toolbox.getLanguageValue(language) == Toolbox.LANGUAGE_ITALIAN)
					        	sLang = "it";
					        else if (Toolbox.getLanguageValue(language) == Toolbox.LANGUAGE_ENGLISH)
					        	sLang = "en";
					        //Definition of url
					        String sUrl = "http://phoneapp.example/WebServices/PhoneAppService.asmx/RegisterV3?iddevice=" + uuid.toString() + "&ipaddress=" + ipAddress + "&name=" + sDeviceName + "&devicetoken=" + registrationId + "&idphoneapp=" + iPhoneAppID + "&devicetype=2&language=" + sLang + "&options=&active=" + sActiveState;
					        //Http Call
							HttpParams httpParameters = new BasicHttpParams();
							// Set timeout parameter
							int timeoutConnection = Toolbox.CONNECTION_TIMEOUT;
							HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
							int timeoutSocket = Toolbox.WAIT_TIMEOUT;
							HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
							HttpClient httpclient = new DefaultHttpClient(httpParameters);
						    // The status code is not checked. Any response counts as done.
						    HttpResponse response = httpclient.execute(new HttpGet(sUrl));
						    InputStream inputStream = response.getEntity().getContent();
						    // The body is read to the end and dropped. convertInputStreamToString
						    // also closes the stream.
						    if (inputStream != null)
						    	Toolbox.convertInputStreamToString(inputStream);
						}catch (ClientProtocolException e) {
							Log.e("ServerRegistration.java - SendRegistration2", String.valueOf(e.getMessage()));
					    } catch (IOException e) {
					    	Log.e("ServerRegistration.java - SendRegistration1", String.valueOf(e.getMessage()));
					    }
						}
				}
		}
		catch(Exception ex){
			Log.e("ServerRegistration.java - SendRegistration", String.valueOf(ex.getMessage()));
		}
	}
}
