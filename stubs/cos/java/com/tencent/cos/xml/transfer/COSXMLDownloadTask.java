// Stand-in for Tencent COS's com.tencent.cos.xml.transfer.COSXMLDownloadTask (the COS SDK is not served):
// reads an object back into a local file, from the store's folder, or over HTTP from the configured host
// (<host>/<key>) when the folder lacks it, reporting progress.
package com.tencent.cos.xml.transfer;

import android.net.Uri;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.GetObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the object into savePath after a credential check, from the service's local object file
 * when it exists and otherwise by a plain unsigned GET of host/key, where the SDK downloads from
 * the bucket's COS endpoint with signed requests. When the length is unknown, the reported total
 * follows the bytes copied. A cancel stops the copy and leaves the partial file in place.
 */
public class COSXMLDownloadTask extends COSXMLTask {

    /** The answer to a finished download. */
    public static class COSXMLDownloadTaskResult extends CosXmlResult {
        public String savePath;

        @Override
        public String toString() {
            return "COSXMLDownloadTaskResult{savePath=" + savePath + ", accessUrl=" + accessUrl + "}";
        }
    }

    private final GetObjectRequest getRequest;

    COSXMLDownloadTask(CosXmlSimpleService service, GetObjectRequest request) {
        super(service, request);
        this.getRequest = request;
    }

    @Override
    protected CosXmlResult execute() throws Exception {
        requireValidCredential();
        File target = new File(getRequest.getSavePath());
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new CosXmlClientException(10002, "cannot create " + parent, null);
        }
        File stored = service.objectFile(request.getBucket(), request.getCosPath());
        String accessUrl;
        if (stored.isFile()) {
            accessUrl = stored.toURI().toString();
            try (InputStream in = new FileInputStream(stored)) {
                copy(in, stored.length(), target);
            }
        } else {
            Uri host = service.getConfig() == null ? null : service.getConfig().getHost();
            if (host == null || host.toString().isEmpty()) {
                throw new CosXmlServiceException(404, "NoSuchKey", "no object " + request.getCosPath());
            }
            String base = host.toString();
            accessUrl = (base.endsWith("/") ? base : base + "/") + request.getCosPath();
            HttpURLConnection connection = (HttpURLConnection) new URL(accessUrl).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code != 200) {
                    throw new CosXmlServiceException(code, code == 404 ? "NoSuchKey" : "HttpError", "GET " + accessUrl + " answered " + code);
                }
                try (InputStream in = connection.getInputStream()) {
                    copy(in, connection.getContentLengthLong(), target);
                }
            } finally {
                connection.disconnect();
            }
        }
        if (cancelled) {
            return null;
        }
        COSXMLDownloadTaskResult result = new COSXMLDownloadTaskResult();
        result.savePath = target.getAbsolutePath();
        result.accessUrl = accessUrl;
        return result;
    }

    private void copy(InputStream in, long total, File target) throws Exception {
        byte[] buffer = new byte[64 * 1024];
        long done = 0;
        try (OutputStream out = new FileOutputStream(target)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cancelled) {
                    return;
                }
                out.write(buffer, 0, read);
                done += read;
                progress(done, Math.max(total, done), null);
            }
        }
    }
}
