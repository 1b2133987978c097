/* Stand-in for TuSDK: a filter of the chain; with no GPU program here it passes each frame on unchanged. */
package org.lasque.tusdk.core.seles.sources;

public class SelesOutInput extends SelesOutput implements SelesOutput.SelesInput {
    @Override
    public void newFrameReady(long frameTime) {
        informTargetsAboutNewFrame(frameTime);
    }
}
