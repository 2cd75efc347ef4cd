/*
 * Sends one multipart POST on its own thread and hands the outcome to a Callback on that thread.
 * call builds the instance and starts it. The map's "file" entry becomes a file part and every
 * other non-null value becomes a UTF-8 text part. The response body is passed on for status 200,
 * null otherwise, and the client's connections are shut down afterwards.
 */
package com.talrilio.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class CimUploadFile extends Thread {
    private String url;
    private Map<String, Object> map;
    /**
     * Must be non-null. It is called without a check on every outcome.
     */
    public Callback callback;

    public interface Callback {
        void sendResult(String string);
    }

    @Override
    public void run() {
        uploadFileClient();
    }

    public void uploadFileClient() {
        HttpClient httpclient = null;
        try {
            BasicHttpParams params = new BasicHttpParams();
            // 40-second connect and socket read timeouts.
            HttpConnectionParams.setConnectionTimeout(params, 40 * 1000);
            HttpConnectionParams.setSoTimeout(params, 40 * 1000);
            httpclient = new DefaultHttpClient(params);
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // A "file" value that is not a File throws ClassCastException, which ends in the null
            // callback.
            File file = (File) map.get("file");
            if (file != null) {
                FileBody bin = new FileBody(file);
                reqEntity.addPart("file", bin);
                // Removed from the caller's map so addPart does not also send it as text. The map
                // must therefore allow removal.
                map.remove("file");
            }
            addPart(reqEntity);
            HttpPost httppost = new HttpPost(url);
            // A plain header named "charset". The part encodings are set separately in addPart.
            httppost.addHeader("charset", "UTF-8");
            httppost.setEntity(reqEntity);
            HttpResponse httpresponse = httpclient.execute(httppost);
            int statuscode = httpresponse.getStatusLine().getStatusCode();
            // Only HTTP 200 calls back with the body. Other statuses and exceptions call back with null.
            if (statuscode == HttpStatus.SC_OK) {
                HttpEntity resEntity = httpresponse.getEntity();
                String result = EntityUtils.toString(resEntity);
                callback.sendResult(result);
            } else {
                callback.sendResult(null);
            }
        } catch (Exception e) {
            callback.sendResult(null);
            e.printStackTrace();
        } finally {
            if (httpclient != null) {
                // Releases the connections of this one-off client whatever the outcome.
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * 附加
     *
     * @param reqEntity
     * @throws UnsupportedEncodingException
     */
    private void addPart(MultipartEntity reqEntity) throws UnsupportedEncodingException {
        // Each non-null value is sent as its String.valueOf text, in the map's iteration order.
        // Null values are skipped.
        Set<String> key = map.keySet();
        Iterator<String> it = key.iterator();
        while (it.hasNext()) {
            String tag = it.next();
            Object value = map.get(tag);
            if (value != null) {
                reqEntity.addPart(tag, new StringBody(String.valueOf(value), Charset.forName("UTF-8")));
            }
        }
    }

    /**
     * 构造方法
     *
     * @param map
     * @param md
     * @param callback
     */
    private CimUploadFile(Map<String, Object> map, String md, Callback callback) {
        // md is the target URL passed to HttpPost.
        this.map = map;
        this.callback = callback;
        this.url = md;
    }

    /**
     * 提交到服务器
     *
     * @param map
     * @param md
     * @param callback
     */
    public static void call(Map<String, Object> map, String md, Callback callback) {
        // Returns at once. The result arrives later on the new thread, so UI updates in the
        // callback must be posted to the main thread.
        CimUploadFile wsCaller = new CimUploadFile(map, md, callback);
        wsCaller.start();
    }
}
