// Stand-in for Tencent ASR's com.tencent.aai.model.AudioRecognizeRequest (the speech SDK is not served): the
// audio source and the recognition options of one request.
package com.tencent.aai.model;

import com.tencent.aai.audio.data.PcmAudioDataSource;

/**
 * Holds one request's options, copied from a Builder at build() into final fields and read back
 * through getters; the Builder starts with a null data source until pcmAudioDataSource is called,
 * engine model type "16k_zh", convertNumMode and needvad at 1, and the other four options at 0.
 */
public class AudioRecognizeRequest {
    private final PcmAudioDataSource dataSource;
    private final String engineModelType;
    private final int filterDirty;
    private final int filterModal;
    private final int filterPunc;
    private final int convertNumMode;
    private final int needvad;
    private final int wordInfo;

    private AudioRecognizeRequest(Builder b) {
        dataSource = b.dataSource;
        engineModelType = b.engineModelType;
        filterDirty = b.filterDirty;
        filterModal = b.filterModal;
        filterPunc = b.filterPunc;
        convertNumMode = b.convertNumMode;
        needvad = b.needvad;
        wordInfo = b.wordInfo;
    }

    public PcmAudioDataSource getPcmAudioDataSource() {
        return dataSource;
    }

    public String getEngineModelType() {
        return engineModelType;
    }

    public int getFilterDirty() {
        return filterDirty;
    }

    public int getFilterModal() {
        return filterModal;
    }

    public int getFilterPunc() {
        return filterPunc;
    }

    public int getConvertNumMode() {
        return convertNumMode;
    }

    public int getNeedvad() {
        return needvad;
    }

    public int getWordInfo() {
        return wordInfo;
    }

    public static class Builder {
        private PcmAudioDataSource dataSource;
        private String engineModelType = "16k_zh";
        private int filterDirty;
        private int filterModal;
        private int filterPunc;
        private int convertNumMode = 1;
        private int needvad = 1;
        private int wordInfo;

        public Builder pcmAudioDataSource(PcmAudioDataSource dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder setEngineModelType(String engineModelType) {
            this.engineModelType = engineModelType;
            return this;
        }

        public Builder setFilterDirty(int filterDirty) {
            this.filterDirty = filterDirty;
            return this;
        }

        public Builder setFilterModal(int filterModal) {
            this.filterModal = filterModal;
            return this;
        }

        public Builder setFilterPunc(int filterPunc) {
            this.filterPunc = filterPunc;
            return this;
        }

        public Builder setConvert_num_mode(int convertNumMode) {
            this.convertNumMode = convertNumMode;
            return this;
        }

        public Builder setNeedvad(int needvad) {
            this.needvad = needvad;
            return this;
        }

        public Builder setWordInfo(int wordInfo) {
            this.wordInfo = wordInfo;
            return this;
        }

        public AudioRecognizeRequest build() {
            return new AudioRecognizeRequest(this);
        }
    }
}
