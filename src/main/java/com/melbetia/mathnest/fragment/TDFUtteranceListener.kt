package com.melbetia.mathnest.fragment

import android.speech.tts.UtteranceProgressListener

class TDFUtteranceListener(private val fragment: TDF) : UtteranceProgressListener() {

    override fun onStart(utteranceId: String?) {}

    // Speaks the table again while repeat is on, otherwise stops speaking
    override fun onDone(utteranceId: String?) {
        if(fragment.isRepeat)
            fragment.startAudio()
        else
            fragment.stopText()
    }

    /**
     * A failed utterance is ignored: it neither starts the table again nor calls stopText.
     */
    override fun onError(utteranceId: String?) {}
}
