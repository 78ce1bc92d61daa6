// Stand-in for Tencent ASR's com.tencent.aai.listener.AudioRecognizeResultListener (the speech SDK is not
// served): the recognition outcome of one request.
package com.tencent.aai.listener;

import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeResultListener {
    /** The whole recognised text; empty when nothing was recognised. */
    void onSuccess(AudioRecognizeRequest request, String result);

    void onFailure(AudioRecognizeRequest request, ClientException clientException, ServerException serverException, String response);

    /** A raw JSON response of the service, as it arrives. */
    void onRawResponse(AudioRecognizeRequest request, String rawResponse);
}
