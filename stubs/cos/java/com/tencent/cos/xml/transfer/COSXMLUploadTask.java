// Stand-in for Tencent COS's com.tencent.cos.xml.transfer.COSXMLUploadTask (the COS SDK is not served): copies
// the source file into the object's file in chunks, reporting progress; a file larger than the part size goes
// in parts under an upload id that the init listener hears first. A cancelled upload leaves no object.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Checks credentials, then copies the source into the service's local object file through a .part
 * file renamed at the end, so a cancel or failure leaves no object. Above divisionForUpload bytes
 * it first reports a locally made upload id, and then sends the file as one stream.
 */
public class COSXMLUploadTask extends COSXMLTask {

    public interface InitMultipleUploadListener {
        void onSuccess(InitMultipartUploadResult initMultipleUploadResult);
    }

    /** The answer to starting an upload in parts. */
    public static class InitMultipartUploadResult extends CosXmlResult {
        public final String uploadId;

        public InitMultipartUploadResult(String uploadId) {
            this.uploadId = uploadId;
        }

        public String getUploadId() {
            return uploadId;
        }
    }

    /** The answer to a finished upload. */
    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final PutObjectRequest putRequest;
    private final TransferConfig config;
    private final String resumeUploadId;
    private volatile InitMultipleUploadListener initListener;

    COSXMLUploadTask(CosXmlSimpleService service, PutObjectRequest request, TransferConfig config, String uploadId) {
        super(service, request);
        this.putRequest = request;
        this.config = config;
        this.resumeUploadId = uploadId;
    }

    public void setInitMultipleUploadListener(InitMultipleUploadListener listener) {
        initListener = listener;
    }

    @Override
    protected CosXmlResult execute() throws Exception {
        requireValidCredential();
        File source = new File(String.valueOf(putRequest.getSrcPath()));
        if (!source.isFile()) {
            throw new CosXmlClientException(10001, "source file does not exist: " + source, null);
        }
        File target = service.objectFile(putRequest.getBucket(), putRequest.getCosPath());
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new CosXmlClientException(10002, "cannot create " + parent, null);
        }
        long total = source.length();
        boolean multipart = !config.forceSimpleUpload && total > config.divisionForUpload;
        long chunk = multipart ? config.sliceSizeForUpload : 64 * 1024;
        if (multipart) {
            String uploadId = resumeUploadId != null ? resumeUploadId : UUID.randomUUID().toString().replace("-", "");
            InitMultipleUploadListener listener = initListener;
            if (listener != null) {
                listener.onSuccess(new InitMultipartUploadResult(uploadId));
            }
        }
        File partial = new File(target.getPath() + ".part");
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[(int) Math.max(1, Math.min(chunk, 1024 * 1024))];
            long done = 0;
            progress(0, total, putRequest.getProgressListener());
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cancelled) {
                    break;
                }
                out.write(buffer, 0, read);
                md5.update(buffer, 0, read);
                done += read;
                progress(done, total, putRequest.getProgressListener());
            }
        }
        if (cancelled) {
            partial.delete();
            return null;
        }
        if (target.exists() && !target.delete() || !partial.renameTo(target)) {
            partial.delete();
            throw new CosXmlClientException(10002, "cannot store " + target, null);
        }
        COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
        // This is a bucket/key pair, not the full object URL the SDK gives.
        result.accessUrl = putRequest.getBucket() + "/" + putRequest.getCosPath();
        StringBuilder tag = new StringBuilder();
        for (byte b : md5.digest()) {
            tag.append(String.format("%02x", b));
        }
        result.eTag = tag.toString();
        return result;
    }
}
