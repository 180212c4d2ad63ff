/*
 * Static helpers for the app's file and network work. Three HTTP GET helpers share fixed connect
 * and read timeouts: httpToString, httpToStringBuffer and httpToFile. A family of fetch-and-save
 * methods builds on them, writing a server response into a named file under an app-private
 * directory, while two ksoap2 calls read application details or send mail. getLanguageValue turns
 * the default locale into integer codes, which the localized fetches and ServerRegistration map to
 * two-letter query values. Most methods catch and log their errors, so callers see failure only as
 * false, null or a default object.
 */
package ch.elrevio.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Toolbox {
		//Configuration
		public static final String TEMP_PICTURE_NAME = "picture_temp";
		public static final String TEMP_PICTURE_EXT = ".jpg";
		public static final String XML_SUBPATH = "contentxml";
		public static final String XML_FILENAME = "contentxml.htm";
		public static final String HTML_SUBPATH = "htmlnews";
		public static final String NEW_FILENAME = "lastnews.htm";
		public static final String CONTENT_SUBPATH = "content";
		public static final String CONTENT_FILENAME = "content.htm";
		public static final String PRIVATEDATA_SUBPATH = "privatedata";
		/**
		 * Used as the connect timeout by each HTTP helper here and in ServerRegistration.
		 * WAIT_TIMEOUT is the socket read timeout: the longest wait between chunks of data, not a
		 * limit on the whole transfer.
		 */
		public static final Integer CONNECTION_TIMEOUT = 10000;//in millisecond
		public static final Integer WAIT_TIMEOUT = 5000;//in millisecond
		/**
		 * Codes returned by getLanguageValue. Callers compare them with == and map them to "fr",
		 * "de", "en" and "it".
		 */
		public static final int LANGUAGE_FRENCH = 0;
		public static final int LANGUAGE_GERMAN = 1;
		public static final int LANGUAGE_ENGLISH = 2;
		public static final int LANGUAGE_ITALIAN = 3;
		/**
		 * Sent as the pwd property of each SendEmail request.
		 */
		public static final String MAIL_PSW = "MAIL_PASSWORD_PLACEHOLDER";
		public static final int HTML_NOT_DOWNLOADED = 0;
		public static final int HTML_DOWNLOADED = 1;
		
		/**
		 * Streams the resource at fileUrls into fileName inside filePath. Returns true only after
		 * the whole body is written and both streams are closed. Any exception, such as a missing
		 * target directory, is logged and gives false, and a file created before the failure is
		 * left on disk.
		 */
		public static boolean download(String filePath, String fileUrls, String fileName) {
			boolean bRes = false;
	        try {
	                URL url = new URL(fileUrls);
	                //create the new connection
	                URLConnection connection = url.openConnection();
	                connection.connect();
	                // The body is read through url.openStream(), not through the connection whose
	                // content length is read below.
	                InputStream input = new BufferedInputStream(url.openStream());
	                OutputStream output = new FileOutputStream(new File(filePath+"/", fileName));
	                byte data[] = new byte[1024];
	                int count;
	                int nSize = connection.getContentLength();
	                //calculate size available in sd card path
	                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
	                int nCapacity = (int)((((long)stat.getBlockSize()) * ((long)stat.getBlockCount())));
	                // Copies in 1024-byte chunks until read returns -1.
	                while ((count = input.read(data)) != -1) 
	                {
	                        output.write(data, 0, count);
	                }   
	                output.flush();
	                output.close();
	                input.close();
	                bRes = true;
	        }
	        catch(Exception ex){
	                Log.e("Toolbox.java - download", String.valueOf(ex.getMessage()));
	        }
	        return bRes;
	    }
		//Check if directory exists and create if not existing
		public static boolean checkAndCreateDirectory(File rootPath, String folderName)
		{
			boolean bRes = false;
			try
		     {
		            File newPath = new File(rootPath + folderName);
		            if (!newPath.exists()) {
		            	bRes = newPath.mkdirs();
		            }
		     }
			catch (Exception ex) {
				Log.e("Toolbox.java - checkAndCreateDirectory", String.valueOf(ex.getMessage()));
		     }
		     return bRes;
		}
		//Check if file exist
		public static boolean checkFileExistence(File rootPath, String fileName)
		{
			boolean bRes = false;
			// Uses File(parent, child), so fileName needs no leading separator, unlike
			// checkAndCreateDirectory.
			File file = new File(rootPath, fileName);	
		    try {
		         if (file.exists())
		               bRes = true;
		    }
		    catch (Exception ex) {
		    	Log.e("Toolbox.java - CheckFileExistence", String.valueOf(ex.getMessage()));
		    }
		    return bRes;
		}
		//Rounding to the given number of decimals after the point
		public static double roundDouble(double d, int iAfterPoint)
		{
			// Scales by 10^iAfterPoint, rounds half up, then scales back. For example 3.14159 with
			// 2 gives 314.159, then 314, then 3.14. A negative count rounds to tens and beyond:
			// 1234 with -2 gives 12.34, then 12, then 1200.
			d=Math.round(d*Math.pow(10,iAfterPoint))/Math.pow(10,iAfterPoint);
			return d;
		}
		//Way of calculating modulo, even for negative number
		public static int getMod(int i, int iDivider)
		{
			// Java's % keeps the sign of the dividend, so a negative remainder is shifted up by
			// iDivider. For example getMod(-7, 3): -7 % 3 is -1, which becomes 2. A zero divider
			// throws ArithmeticException, which is not caught.
			int iRest = i%iDivider;
			if (iRest < 0)
				iRest = iRest+iDivider;
			return iRest;
		}
		
		 /**
		  * Opens assetsSubFolder/fileName from the packaged assets and overwrites
		  * destinationFilePath with it through copyFile. A missing asset or destination folder is
		  * only logged, and the method returns normally.
		  */
		 public static void copyAssets(String assetsSubFolder, String fileName, String destinationFilePath, Context context) {
		        AssetManager assetManager = context.getAssets();
		        InputStream in = null;
		         OutputStream out = null;
		        try {
		              in = assetManager.open(assetsSubFolder + "/" + fileName);
		              out = new FileOutputStream(destinationFilePath);
		              copyFile(in, out);
		              in.close();
		              out.flush();
		              out.close();
		        }catch(Exception ex){
		              Log.e("Toolbox.java - copyAssets", String.valueOf(ex.getMessage()));
		        }
		     }
		 
		 /**
		  * Copies in 1024-byte chunks until the end of the input. Neither stream is flushed or
		  * closed here; that stays with the caller, and an IOException propagates.
		  */
		 public static void copyFile(InputStream in, OutputStream out) throws IOException {
		        byte[] buffer = new byte[1024];
		        int read;
		        while((read = in.read(buffer)) != -1){
		          out.write(buffer, 0, read);
		        }
		     }
		//0 = french, 1 = German
		public static int getLanguageValue(Locale language){
			// Tests the lowercased locale string for each language code as a substring, in the
			// order French, German, English, Italian; the first match wins. "de_CH" gives
			// LANGUAGE_GERMAN. "en_FR" becomes "en_fr", which contains "fr", so it gives
			// LANGUAGE_FRENCH. A locale matching none, such as "es_ES", falls back to
			// LANGUAGE_FRENCH.
			int ret = LANGUAGE_FRENCH;
			if (language.toString().toLowerCase().contains(Locale.FRENCH.toString().toLowerCase()))
				ret = LANGUAGE_FRENCH;
			else if (language.toString().toLowerCase().contains(Locale.GERMAN.toString().toLowerCase()))
				ret = LANGUAGE_GERMAN;
			else if (language.toString().toLowerCase().contains(Locale.ENGLISH.toString().toLowerCase()))
				ret = LANGUAGE_ENGLISH;
			else if (language.toString().toLowerCase().contains(Locale.ITALIAN.toString().toLowerCase()))
				ret = LANGUAGE_ITALIAN;
			return ret;
		}
		public static String getCategoryParameterLanguage(Locale language){
			// Uses the same substring test, but only German gives a value other than "FR";
			// English, Italian and every other locale return "FR".
			String ret = "FR";
			if (language.toString().toLowerCase().contains(Locale.FRENCH.toString().toLowerCase()))
				ret = "FR";
			else if (language.toString().toLowerCase().contains(Locale.GERMAN.toString().toLowerCase()))
				ret = "DE";
			return ret;
		}
		
		 public static String convertInputStreamToString(InputStream inputStream) throws IOException{
		        // Reads line by line and joins the lines with no separator, so "a\nb\n" becomes
		        // "ab". Bytes are decoded with the platform default charset. The stream is closed
		        // after a full read, and an IOException goes to the caller.
		        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		        String line = "";
		        String result = "";
		        while((line = bufferedReader.readLine()) != null)
		            result += line;

		        inputStream.close();
		        return result;

		    }
		//Load http -> string
		public static String httpToString(String sUrl){
			// A new client with both timeouts is built for each call. The result is the whole body
			// with line breaks removed, or null if the request failed or had no entity. The HTTP
			// status is not checked, so an error page's body comes back like any other content.
			String sResult = null;
			try{
				HttpParams httpParameters = new BasicHttpParams();
				// Set timeout parameter
				int timeoutConnection = CONNECTION_TIMEOUT;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = WAIT_TIMEOUT;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    HttpResponse response = httpclient.execute(new HttpGet(sUrl));
			    HttpEntity entity = response.getEntity();
        		   if (entity != null){
        			  InputStream inputStream = entity.getContent();
        			   if (inputStream != null)
        				  sResult = convertInputStreamToString(inputStream);
        		   }
			}
			catch(Exception ex){
				Log.e("Toolbox.java - httpToString", String.valueOf(ex.getMessage()));
			}
			return sResult;
		}
		//Load http -> file directly in memory (efficient for images)
		public static void httpToFile(String sUrl, File f){
			// Writes the raw bytes of the response body to f, so binary content such as images
			// stays intact, unlike the string helpers. Nothing is returned; callers can tell
			// success only by whether f exists.
			OutputStream out = null;
			try{
				HttpParams httpParameters = new BasicHttpParams();
				// Set timeout parameter
				int timeoutConnection = CONNECTION_TIMEOUT;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = WAIT_TIMEOUT;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    HttpResponse response = httpclient.execute(new HttpGet(sUrl));
			    // A 16 KB buffer sits on the network stream, while the copy loop moves 1 KB at a
			    // time.
			    BufferedInputStream readerDesc = new BufferedInputStream(response.getEntity().getContent(), 16 * 1024);
			    out = new FileOutputStream(f);
			    byte buf[] = new byte[1024];
		        int len;
		        while ((len = readerDesc.read(buf)) > 0) 
		        {
		        	out.write(buf, 0, len);	
		        }
		        out.close();
		        readerDesc.close();
			}
			catch(Exception ex){
				// A download that fails once the file is opened leaves no partial file, so the
				// callers, which skip files already there, fetch it again the next time.
				if (out != null) {
					// A failure to close is ignored because the file is deleted next anyway.
					try { out.close(); } catch (IOException e) {}
					f.delete();
				}
				Log.e("Toolbox.java - httpToFile", String.valueOf(ex.getMessage()));
			}
		}
		//Load http -> string buffer
		public static StringBuffer httpToStringBuffer(String sUrl){
			// Unlike httpToString, keeps a "\n" after every line, so multi-line content keeps its
			// layout: "a\r\nb" becomes "a\nb\n".
			StringBuffer sResult = null;
			try{
				HttpParams httpParameters = new BasicHttpParams();
				// Set timeout parameter
				int timeoutConnection = CONNECTION_TIMEOUT;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = WAIT_TIMEOUT;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    HttpResponse response = httpclient.execute(new HttpGet(sUrl));
			    BufferedReader readerDesc = new BufferedReader(new InputStreamReader(response.getEntity().getContent()), 16 * 1024);
			    sResult = new StringBuffer();
			    String line;
			    while ((line = readerDesc.readLine()) != null) {
			    	sResult.append(line).append("\n");
			    }
			    readerDesc.close();
			    	
			}
			catch(Exception ex){
				// A failure partway through the read drops the partial buffer, so callers get
				// either the full body or null.
				sResult = null;
				Log.e("Toolbox.java - httpToStringBuffer", String.valueOf(ex.getMessage()));
			}
			return sResult;
		}
		
		
		public static ApplicationDetail getDataFromApplicatonVersionService(String action, String method, String namespace, String url, String ApplID){
			ApplicationDetail ret = new ApplicationDetail();
			try {
				// Builds a SOAP 1.1 request with idphoneapp as its only property. dotNet makes
				// ksoap2 format the request the way .NET services expect.
				SoapObject request = new SoapObject(namespace, method);
				
				request.addProperty("idphoneapp", ApplID);
				
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			    envelope.dotNet = true;
			    envelope.setOutputSoapObject(request);
	
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
			    androidHttpTransport.call(action, envelope);
			    // The response must be a primitive whose text is split on ";" and passed to
			    // ApplicationDetail.Initialize. On any exception, including a ClassCastException
			    // from another response type, the method returns the freshly built
			    // ApplicationDetail without Initialize having run, never null.
			    SoapPrimitive responsesData = (SoapPrimitive) envelope.getResponse();
			    String[] results = responsesData.toString().split(";");
			    ret.Initialize(results);
			} catch (Exception ex) {
				Log.e("Toolbox.java - getDataFromApplicatonVersionService", String.valueOf(ex.getMessage()));
			}
			return ret;
		}
		
		public static ApplicationDetail getDataFromApplicatonVersionService2(String ApplID){
			ApplicationDetail ret = new ApplicationDetail();
			try {
				// Gets the same ";"-separated text by plain HTTP GET instead of SOAP. A null body
				// leaves ret uninitialised and is not logged.
				String result = httpToString("http://phoneapp.example/WebServices/PhoneAppService.asmx/GetContentUrl?idphoneapp=" + ApplID);
				if (result != null){
				 	 String[] results = result.split(";");
				     ret.Initialize(results);
				}
			} catch (Exception ex) {
				Log.e("Toolbox.java - getDataFromApplicatonVersionService2", String.valueOf(ex.getMessage()));
			}
			return ret;
		}
		//new called through the asmx view the html news from server
		public static boolean getNewsFromApplicatonService(Context myContext, String action, String method, String namespace, String url, String ApplID){
			boolean bRes = false;
			try {	
				//Get data from server through http call
				String sContent = httpToString(url + method + "?idphoneapp=" + ApplID + "&iphoneid=0");
				if (sContent != null){
					  // getNewsLocalizedFromApplicatonService writes the same file, so whichever
					  // fetch ran last decides what is stored. true means the body was written; a
					  // null body returns false.
					  File dir = myContext.getDir(HTML_SUBPATH, Context.MODE_PRIVATE);
					  //if old file exist, remove it
					  File file = new File(dir, NEW_FILENAME);
					  if (file.exists())
						  file.delete();
					  //Save new data in file
					  file = new File(dir, NEW_FILENAME);
					  // FileWriter encodes with the platform default charset.
					  FileWriter fw = new FileWriter(file);
					  fw.write(sContent);
					  fw.flush();
					  fw.close();
					  bRes = true;
				}
			}
			catch(Exception ex){
				Log.e("Toolbox.java - getNewsFromApplicatonService", String.valueOf(ex.getMessage()));
			}
			return bRes;
		}
		//new called through the asmx view the html content from server
		public static boolean getContentFromApplicatonService(Context myContext, String action, String method, String namespace, String url, String ApplID){
			boolean bRes = false;
			try {	
				//Get data from server through http call
				String sContent = httpToString(url + method + "?idphoneapp=" + ApplID + "&iphoneid=0");
				if (sContent != null){
					  // Shares CONTENT_FILENAME with getContentLocalizedFromApplicatonService, so
					  // the later call's body replaces the earlier one.
					  File dir = myContext.getDir(CONTENT_SUBPATH, Context.MODE_PRIVATE);
					  //if old file exist, remove it
					  File file = new File(dir, CONTENT_FILENAME);
					  if (file.exists())
						  file.delete();
					  //Save new data in file
					  file = new File(dir, CONTENT_FILENAME);
					  FileWriter fw = new FileWriter(file);
					  fw.write(sContent);
					  fw.flush();
					  fw.close();
					  bRes = true;
				}
			}
			catch(Exception ex){
				Log.e("Toolbox.java - getContentFromApplicatonService", String.valueOf(ex.getMessage()));
			}
			return bRes;
		}
		//new called through the asmx view the localized html news from server
		public static boolean getNewsLocalizedFromApplicatonService(Context myContext, String action, String method, String namespace, String url, String ApplID){
			boolean bRes = false;
			try {	
				//Get data from server through http call
				String sLanguage = "fr";
		        //get language information
		        Locale language= Locale.getDefault();
		        // The default locale goes through getLanguageValue, and German, English or Italian
		        // becomes "de", "en" or "it"; anything else stays "fr". For example, default
		        // locale "it_CH" sends language=it.
		        if (getLanguageValue(language) == LANGUAGE_GERMAN)
		        	sLanguage = "de";
		        else if (getLanguageValue(language) == LANGUAGE_ENGLISH)
		        	sLanguage = "en";
		        else if (getLanguageValue(language) == LANGUAGE_ITALIAN)
		        	sLanguage = "it";
				String sContent = httpToString(url + method + "?idphoneapp=" + ApplID + "&iphoneid=0&language=" + sLanguage);
				if (sContent != null){
					  File dir = myContext.getDir(HTML_SUBPATH, Context.MODE_PRIVATE);
					  //if old file exist, remove it
					  File file = new File(dir, NEW_FILENAME);
					  if (file.exists())
						  file.delete();
					  //Save new data in file
					  file = new File(dir, NEW_FILENAME);
					  FileWriter fw = new FileWriter(file);
					  fw.write(sContent);
					  fw.flush();
					  fw.close();
					  bRes = true;
				}
				else
					bRes = false;
			}
			catch(Exception ex){
				Log.e("Toolbox.java - getNewsLocalizedFromApplicatonService", String.valueOf(ex.getMessage()));
			}
			return bRes;
		}
		//new called through the asmx view the localized html content from server
		public static boolean getContentLocalizedFromApplicatonService(Context myContext, String action, String method, String namespace, String url, String ApplID){
			boolean bRes = false;
			try {	
				//Get data from server through http call
				String sLanguage = "fr";
		        //get language information
		        Locale language= Locale.getDefault();
		        // Same locale mapping as the localized news fetch. The result is stored in the
		        // same file as getContentFromApplicatonService.
		        if (getLanguageValue(language) == LANGUAGE_GERMAN)
		        	sLanguage = "de";
		        else if (getLanguageValue(language) == LANGUAGE_ENGLISH)
		        	sLanguage = "en";
		        else if (getLanguageValue(language) == LANGUAGE_ITALIAN)
		        	sLanguage = "it";
				String sContent = httpToString(url + method + "?idphoneapp=" + ApplID + "&iphoneid=0&language=" + sLanguage);
				if (sContent != null){
					  File dir = myContext.getDir(CONTENT_SUBPATH, Context.MODE_PRIVATE);
					  //if old file exist, remove it
					  File file = new File(dir, CONTENT_FILENAME);
					  if (file.exists())
						  file.delete();
					  //Save new data in file
					  file = new File(dir, CONTENT_FILENAME);
					  FileWriter fw = new FileWriter(file);
					  fw.write(sContent);
					  fw.flush();
					  fw.close();
					  bRes = true;
				}
				else
					bRes = false;
			}
			catch(Exception ex){
				Log.e("Toolbox.java - getContentLocalizedFromApplicatonService", String.valueOf(ex.getMessage()));
			}
			return bRes;
		}
		//new called through the asmx view the Content xml from server
		public static boolean getContentXMLFromApplicatonService(Context myContext, String action, String method, String namespace, String url, String ApplID){
			boolean bRes = false;
			try {	
				//Get data from server through http call
				StringBuffer sContent = httpToStringBuffer(url + method + "?idphoneapp=" + ApplID + "&iphoneid=0");
				if (sContent != null){
					  File dir = myContext.getDir(XML_SUBPATH, Context.MODE_PRIVATE);
					  //if old file exist, remove it
					  File file = new File(dir, XML_FILENAME);
					  if (file.exists())
						  file.delete();
					  //Save new data in file
					  file = new File(dir, XML_FILENAME);
					  FileWriter fw = new FileWriter(file);
					  fw.write(sContent.toString());
					  fw.flush();
					  fw.close();
					  bRes = true;
				}
			}
			catch(Exception ex){
				Log.e("Toolbox.java - getContentXMLFromApplicatonService", String.valueOf(ex.getMessage()));
			}
			return bRes;
		}
		
		/**
		 * Sends the address, subject and content as one SOAP 1.1 call. The response is not read,
		 * so true only means the call returned without an exception.
		 */
		public static boolean SendEmail(String action, String method, String namespace, String url, String address, String subject, String content){
			boolean bRes = true;
			try {
				SoapObject request = new SoapObject(namespace, method);
				request.addProperty("pwd", MAIL_PSW);
				request.addProperty("address", address);
				request.addProperty("subject", subject);
				request.addProperty("content", content);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			    envelope.dotNet = true;
			    envelope.setOutputSoapObject(request);
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
			    androidHttpTransport.call(action, envelope);
			} catch (Exception ex) {
				Log.e("Toolbox.java - SendEmail", String.valueOf(ex.getMessage()));
				bRes = false;
			}
			return bRes;
		}
		
		public static String getLocalIpAddress() {
			   try {
			      // Walks every interface and each of its addresses in enumeration order, and
			      // returns the first non-loopback one, IPv4 or IPv6, whichever comes first.
			      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
			      {
			         NetworkInterface intf = en.nextElement();
			         for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
			            InetAddress inetAddress = enumIpAddr.nextElement();
			            if (!inetAddress.isLoopbackAddress()) {
			               // Only the "%" is removed, so a scoped address "fe80::1%wlan0" becomes
			               // "fe80::1wlan0".
			               return replaceSignInHtml(inetAddress.getHostAddress(), "%", "");
			            }
			         }
			      }
			   } catch (SocketException ex) {
			      Log.e("getLocalIpAddress", ex.toString());
			   }
			   // "0" means no address was found or a SocketException occurred; ServerRegistration
			   // checks for this value.
			   return "0";
			}
		
		//replace sign, like space in url
		public static String replaceSignInHtml(String sHtmlString, String sToBeReplaced,String sReplacement)
		{
			String sRet = sHtmlString;
			try{
				// sToBeReplaced is a regular expression for String.replaceAll, so "." matches any
				// character. A bad pattern, or a null input, is caught and the input is returned
				// unchanged.
				sRet = sHtmlString.replaceAll(sToBeReplaced,sReplacement);
			}
			catch(Exception ex)
			{
				Log.e("Toolbox.java - replaceSignInHtml", String.valueOf(ex.getMessage()));
			}
			return sRet;
		}
		
		public static boolean getDataFromForeignService(Context myContext, String url, String sListID, String sFileName){
			boolean bRes = false;
			try 
			{
				//Get data from server through http call
				String sContent = httpToString(url + sListID);
				if (sContent != null)
				{
					  // Saves under sFileName in the same directory as
					  // getContentXMLFromApplicatonService, so a name equal to XML_FILENAME
					  // replaces that file.
					  File dir = myContext.getDir(XML_SUBPATH, Context.MODE_PRIVATE);
					  //if old file exist, remove it
					  File file = new File(dir, sFileName);
					  if (file.exists())
						  file.delete();
					  //Save new data in file
					  file = new File(dir, sFileName);
					  FileWriter fw = new FileWriter(file);
					  fw.write(sContent);
					  fw.flush();
					  fw.close();
					  bRes = true;
				}
			}
			catch(Exception ex)
			{
				Log.e("Toolbox.java - getDataFromForeignService", String.valueOf(ex.getMessage()));
			}
			return bRes;
		}
}
