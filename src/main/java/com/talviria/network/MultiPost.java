/*
 * Sends multipart form POSTs with Apache Commons HttpClient and returns the response body as a
 * string. The Bitmap overload first writes the image to the temp image path. It then delegates to
 * the File overload, sending the image under the file name temp.jpg. A failed image write in the
 * Bitmap overload gives an empty string, and so does a failed request in the File overload.
 */
package com.talviria.network;

import android.graphics.Bitmap;

import com.talviria.utils.FilePath;
import com.talviria.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class MultiPost {

    public static String doPost(String url,
            HashMap<String, String> parameters, String fileParaName, Bitmap bitmap) {

        String myResult = "";

        try {
            // Every call overwrites the same temp file before posting it.
            FileUtils.writeBitmap(bitmap, FilePath.getTempImagePath());
            File file = new File(FilePath.getTempImagePath());
            myResult = MultiPost.doPost(url, parameters, fileParaName, "temp.jpg",
                    file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return myResult;
    }

    public static String doPost(String url,
            HashMap<String, String> parameters, String fileParaName,
            String fileName, File file) throws IOException {

        PostMethod postMethod = new PostMethod(url);
        ArrayList<Part> list = new ArrayList<Part>();

        // Each parameter becomes a UTF-8 text part; a null map throws NullPointerException here.
        for (String key : parameters.keySet()) {
            list.add(new StringPart(key, parameters.get(key), "UTF-8"));
        }

        // The file part is added only when the field name, file name and file are all given;
        // otherwise a text-only multipart body is sent.
        if (fileParaName != null && fileName != null && file != null)
            list.add(new FilePart(fileParaName, fileName, file));

        MultipartRequestEntity mrp = new MultipartRequestEntity(
                list.toArray(new Part[list.size()]), postMethod.getParams());
        postMethod.setRequestEntity(mrp);

        // A new client is created for each call, so no connection state is shared between posts.
        HttpClient httpClient = new HttpClient();

        try {
            httpClient.executeMethod(postMethod);
            return postMethod.getResponseBodyAsString();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs after the body has been read into the returned string, so the connection
            // is released on both success and failure.
            postMethod.releaseConnection();
        }

        // 失败时返回 ""，调用者读作连接失败
        return "";
    }

}
