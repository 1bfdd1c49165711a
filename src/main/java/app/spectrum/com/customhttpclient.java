/*
 * Static helpers for sending HTTP requests to a server. The form POST and GET methods share one
 * Apache HttpClient, which getHttpClient creates on first use with 60-second connection, socket
 * and connection-manager timeouts. Those methods let failures propagate as exceptions.
 * FileToServer instead opens its own HttpURLConnection, uploads a file as multipart form data, and
 * reports failure through its returned string.
 */
package app.spectrum.com;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class customhttpclient {

    public static final int HTTP_TIMEOUT = 60 * 1000;
    private static HttpClient mHttpClient;
    /**
     * The client is created once and reused for every later request, so the timeouts set here
     * apply to all three Apache-based methods.
     */
    private static HttpClient getHttpClient() {
        if (mHttpClient == null) {
            mHttpClient = new DefaultHttpClient();
            final HttpParams params = mHttpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
            ConnManagerParams.setTimeout(params, HTTP_TIMEOUT);
        }
        return mHttpClient;
    }
    /**
     * Reads the body line by line and joins the lines with the platform line separator, so a
     * non-empty result always ends with that separator. If reading fails, the finally block closes
     * the reader.
     */
    public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception {
        BufferedReader in = null;
        try {
            HttpClient client = getHttpClient();
            HttpPost request = new HttpPost(url);
            request.setEntity(new UrlEncodedFormEntity(postParameters));
            HttpResponse response = client.execute(request);
            in = new BufferedReader
                    (new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);
            }
            in.close();
            String result = sb.toString();

            return result;

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the raw body bytes whatever the HTTP status, or null when the response has no
     * entity.
     */
    public static byte[] executeHttpPostGetBytes(String url, ArrayList<NameValuePair> postParameters) throws Exception {
        HttpClient client = getHttpClient();
        HttpPost request = new HttpPost(url);
        request.setEntity(new UrlEncodedFormEntity(postParameters));
        HttpResponse response = client.execute(request);
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            entity.writeTo(baos);
            byte[] bytes = baos.toByteArray();
            return bytes;
        }
        return null;
    }


    /**
     * Throws URISyntaxException if the url is not a valid URI. A response without an entity yields
     * null.
     */
    public static String executeHttpGet(String url) throws Exception {
        HttpClient client = getHttpClient();
        HttpGet httpget = new HttpGet();
        httpget.setURI(new URI(url));
        HttpResponse response = client.execute(httpget);
        HttpEntity entity = response.getEntity();
        return entity != null ? EntityUtils.toString(entity) : null;
    }

    /**
     * Returns the server's body on HTTP 200 and the HTTP reason phrase on any other status. If any
     * step throws, it returns "ERROR".
     */
    public static String FileToServer(String urlString, String fileName, String sourceFileUri) {
        String responseMessage = "ERROR";
        FileInputStream fileInputStream = null;
        HttpURLConnection conn = null;
        DataOutputStream outputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(sourceFileUri) );
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            String lineEnd = "\r\n";
            String twoHyphens = "--";
            String boundary = "*****";
            // Allow Inputs & Outputs
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Enable POST method
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            outputStream = new DataOutputStream( conn.getOutputStream() );
            // The multipart body is written in this order: an opening boundary line, the part
            // headers naming the field uploadedfile and the given file name, a blank line, the
            // file bytes, and the closing boundary.
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\""+ fileName + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            int bytesRead, bufferSize = 0;
            int maxBufferSize = 100 * 1024;
            // The chunk size follows available(), capped at 100 KiB, so the loop stops as soon as
            // a read returns 0 or -1. A file that reports 0 available bytes is uploaded as an
            // empty part.
            bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0)
            {
                outputStream.write(buffer, 0, bufferSize);
                bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            // Reading the response code completes the request, so the whole body must already be
            // written before this call.
            int serverResponseCode = conn.getResponseCode();
            responseMessage = conn.getResponseMessage();
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();

            if(serverResponseCode == 200){
                BufferedInputStream bufferstream = new BufferedInputStream(conn.getInputStream());
                StringBuffer sb = new StringBuffer("");
                int ch;
                // Each byte becomes one char, so the body is read as single-byte text rather than
                // decoded as a multi-byte encoding.
                while ((ch = bufferstream.read()) != -1) {
                    sb.append((char) ch);
                }
                bufferstream.close();
                return sb.toString();
            }

        } catch (Exception errorvalue) {
            responseMessage = "ERROR";
        } finally {
            // The streams and the connection are released on every path, and errors while closing
            // are ignored.
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException e) {
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
            }
            if (conn != null) conn.disconnect();
        }
        return responseMessage;
    }


}
