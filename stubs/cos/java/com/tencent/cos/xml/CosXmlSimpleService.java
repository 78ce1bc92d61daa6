// Stand-in for Tencent COS's com.tencent.cos.xml.CosXmlSimpleService (the COS SDK is not served): the object
// store. Objects live as files in ${cos.root}/<bucket>/<key> (system property cos.root, default
// java.io.tmpdir/cos), the folder that the backend stand-in serves at /cos/<bucket>/<key>.
package com.tencent.cos.xml;

import android.content.Context;

import java.io.File;

public class CosXmlSimpleService {
    private final Context context;
    private final CosXmlServiceConfig config;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config) {
        this.context = context;
        this.config = config;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    /** The folder that holds all buckets. */
    public static File getRoot() {
        String root = System.getProperty("cos.root");
        if (root == null || root.isEmpty()) {
            root = System.getProperty("java.io.tmpdir") + File.separator + "cos";
        }
        return new File(root);
    }

    /** The file of an object; keys may hold folders ("dir1/object1"). */
    public File objectFile(String bucket, String key) {
        if (bucket == null || bucket.isEmpty() || key == null || key.isEmpty()) {
            throw new IllegalArgumentException("bucket and key are required");
        }
        File bucketDir = new File(getRoot(), bucket);
        File file = new File(bucketDir, key.startsWith("/") ? key.substring(1) : key);
        try {
            if (!file.getCanonicalPath().startsWith(bucketDir.getCanonicalPath() + File.separator)) {
                throw new IllegalArgumentException("key leaves the bucket: " + key);
            }
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
        return file;
    }
}
