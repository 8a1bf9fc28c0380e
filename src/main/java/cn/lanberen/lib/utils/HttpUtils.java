/*
 * Sends a blocking POST with HttpURLConnection and returns the reply body as one string, or null
 * when anything fails. Headers are copied onto the connection before the parameters are written as
 * a JSON body, because request properties must be set before the output stream opens. The two
 * timeouts are static and shared, so a setter call changes every later request.
 */
package cn.lanberen.lib.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpUtils
{
  private static final String TAG = HttpUtils.class.getSimpleName();

  private static int CONNECT_TIME_OUT = 10000;
  private static int CONNECT_READ_TIME_OUT = 10000;

  public static void setConnectTimeOut(int timeout) {
    CONNECT_TIME_OUT = timeout;
  }

  public static void setReadTimeOut(int timeout) {
    CONNECT_READ_TIME_OUT = timeout;
  }

  /**
   * Must run off the main thread, since it blocks until the reply is read. readLine drops line
   * terminators, so a multi-line reply comes back joined without line breaks.
   */
  public static String post(String urlString, Map<String, String> headers, Map<String, Object> params) {
    BufferedReader reader = null;
    String result = null;
    BufferedWriter writer = null;
    try {
      URL url = new URL(urlString);
      HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setRequestMethod("POST");
      urlConnection.setDoOutput(true);
      urlConnection.setConnectTimeout(CONNECT_TIME_OUT);
      urlConnection.setReadTimeout(CONNECT_READ_TIME_OUT);

      setHeader(urlConnection, headers);

      writeData(urlConnection, params);

      // An HTTP error status makes getInputStream throw an IOException, so such replies end in the
      // catch blocks and the method returns null.
      InputStream in = urlConnection.getInputStream();
      reader = new BufferedReader(new InputStreamReader(in));
      StringBuffer strBuffer = new StringBuffer();
      String line = null;
      while ((line = reader.readLine()) != null) {
        strBuffer.append(line);
      }
      result = strBuffer.toString();
    } catch (MalformedURLException e) {
      LogUtils.w(TAG, e.toString());
    } catch (SocketTimeoutException e) {
      LogUtils.w(TAG, e.toString());
    } catch (IOException e) {
      LogUtils.w(TAG, e.toString());
    } finally {
      if (reader != null)
        try {
          reader.close();
        } catch (IOException e) {
          LogUtils.w(TAG, e.toString());
        }
      if (writer != null)
        try {
          writer.close();
        } catch (IOException e) {
          LogUtils.w(TAG, e.toString());
        }
    }
    return result;
  }

  private static void setHeader(HttpURLConnection urlConnection, Map<String, String> headers)
  {
    if ((headers == null) || (headers.size() <= 0))
      return;

    Set set = headers.keySet();
    Iterator it = set.iterator();
    while (it.hasNext()) {
      Object key = it.next();
      String value = headers.get(key);
      urlConnection.setRequestProperty(key.toString(), value);
    }
  }

  /**
   * With no parameters, nothing is written and the request goes out with an empty body.
   */
  private static void writeData(HttpURLConnection urlConnection, Map<String, Object> params)
    throws IOException
  {
    if ((params == null) || (params.size() <= 0))
      return;

    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream()));
    bw.write(JsonUtils.toJson(params));
    bw.flush();
  }
}
