/*
 * Reports no progress and never cancels. Its only effect is to pass the builder given to
 * setBuilder on to the registered listener.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation;

import com.evrivo.langenscheidt.base_03fa.german_english.ITranslationProgress;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;

public class FlashTranslationProgress implements ITranslationProgress {

    @Override
    public final void onStart() {
    }

    @Override
    public final void setProgress(int p) {
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final void setBuilder(BaseBuilder builder) {
        // With no listener the builder is dropped, and a listener set later does not receive
        // earlier builders.
        if (mListener != null)
            mListener.onSetBuilder(builder);
    }

    public final void setOnSetBuilderListener(OnSetBuilderListener listener){
        mListener = listener;
    }

    private OnSetBuilderListener mListener;

    public interface OnSetBuilderListener {
        public void onSetBuilder(BaseBuilder builder);
    }
}
