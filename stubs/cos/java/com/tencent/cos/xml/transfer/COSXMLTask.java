// Stand-in for Tencent COS's com.tencent.cos.xml.transfer.COSXMLTask (the COS SDK is not served): a transfer
// that runs on the store's worker thread, one after another. Its state and outcome are kept, so a listener set after the transfer moved on
// still hears the latest state and the outcome.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs all transfers on one shared daemon thread, one after another. State, result and failure are
 * kept under the task's lock. A state or result listener set late is handed the current state or
 * the stored outcome at once. Listeners run on the worker thread, or on the thread that set them.
 */
public abstract class COSXMLTask {
    private static final ExecutorService WORKERS = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cos-transfer");
        thread.setDaemon(true);
        return thread;
    });

    protected final CosXmlSimpleService service;
    protected final CosXmlRequest request;
    protected volatile boolean cancelled;

    private TransferState state = TransferState.WAITING;
    private TransferStateListener stateListener;
    private CosXmlResultListener resultListener;
    private CosXmlProgressListener progressListener;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;
    private boolean finished;

    protected COSXMLTask(CosXmlSimpleService service, CosXmlRequest request) {
        this.service = service;
        this.request = request;
    }

    void start() {
        WORKERS.execute(() -> {
            changeState(TransferState.IN_PROGRESS);
            try {
                CosXmlResult done = execute();
                if (cancelled) {
                    changeState(TransferState.CANCELED);
                    return;
                }
                finish(done, null, null);
                changeState(TransferState.COMPLETED);
            } catch (CosXmlClientException e) {
                fail(e, null);
            } catch (CosXmlServiceException e) {
                fail(null, e);
            } catch (Exception e) {
                fail(new CosXmlClientException(-1, String.valueOf(e.getMessage()), e), null);
            }
        });
    }

    private void fail(CosXmlClientException client, CosXmlServiceException server) {
        if (cancelled) {
            changeState(TransferState.CANCELED);
            return;
        }
        finish(null, client, server);
        changeState(TransferState.FAILED);
    }

    /** The transfer itself; runs on a worker thread and checks {@link #cancelled} between chunks. */
    protected abstract CosXmlResult execute() throws Exception;

    /** The service refuses a request without valid credentials, as COS does. */
    protected void requireValidCredential() throws CosXmlServiceException {
        SessionQCloudCredentials credential = request.getCredential();
        if (credential == null || !credential.isValid()) {
            throw new CosXmlServiceException(403, "AccessDenied", "credentials missing or expired");
        }
    }

    public TransferState getTaskState() {
        synchronized (this) {
            return state;
        }
    }

    /**
     * Only sets the flag: the transfer stops at its next check and ends CANCELED, and the result
     * listener hears nothing. PAUSED and RESUMED_WAITING are never entered.
     */
    public void cancel() {
        cancelled = true;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        TransferState current;
        synchronized (this) {
            stateListener = listener;
            current = state;
        }
        if (listener != null && current != TransferState.WAITING) {
            listener.onStateChanged(current);
        }
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        boolean deliver;
        synchronized (this) {
            resultListener = listener;
            deliver = finished;
        }
        if (listener != null && deliver) {
            deliverResult(listener);
        }
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        synchronized (this) {
            progressListener = listener;
        }
    }

    protected void progress(long complete, long target, CosXmlProgressListener extra) {
        CosXmlProgressListener listener;
        synchronized (this) {
            listener = progressListener;
        }
        if (extra != null) {
            extra.onProgress(complete, target);
        }
        if (listener != null) {
            listener.onProgress(complete, target);
        }
    }

    private void finish(CosXmlResult done, CosXmlClientException client, CosXmlServiceException server) {
        CosXmlResultListener listener;
        synchronized (this) {
            result = done;
            clientException = client;
            serviceException = server;
            finished = true;
            listener = resultListener;
        }
        if (listener != null) {
            deliverResult(listener);
        }
    }

    private void deliverResult(CosXmlResultListener listener) {
        if (result != null) {
            listener.onSuccess(request, result);
        } else {
            listener.onFail(request, clientException, serviceException);
        }
    }

    private void changeState(TransferState newState) {
        TransferStateListener listener;
        synchronized (this) {
            state = newState;
            listener = stateListener;
        }
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }
}
