// Stand-in for Tencent COS's com.tencent.cos.xml.transfer.TransferManager (the COS SDK is not served): starts
// uploads and downloads on the service's store.
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class TransferManager {
    private final CosXmlSimpleService service;
    private final TransferConfig config;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
        this.config = config != null ? config : new TransferConfig.Builder().build();
    }

    /** Starts putting the request's file; uploadId resumes an upload in parts, null starts anew. */
    public COSXMLUploadTask upload(PutObjectRequest request, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, request, config, uploadId);
        task.start();
        return task;
    }

    /** Starts reading the request's object into its file savePath. */
    public COSXMLDownloadTask download(Context context, GetObjectRequest request) {
        COSXMLDownloadTask task = new COSXMLDownloadTask(service, request);
        task.start();
        return task;
    }
}
