/* Stand-in for TuSDK: a source in the GPU filter chain, handing each new frame on to its targets. */
package org.lasque.tusdk.core.seles.sources;

import java.util.ArrayList;
import java.util.List;

public class SelesOutput {
    /** A receiver of frames. */
    public interface SelesInput {
        void newFrameReady(long frameTime);
    }

    private final List<SelesInput> targets = new ArrayList<>();

    public void addTarget(SelesInput target) {
        addTarget(target, targets.size());
    }

    public void addTarget(SelesInput target, int index) {
        if (target == null || targets.contains(target)) return;
        targets.add(Math.min(Math.max(index, 0), targets.size()), target);
    }

    public void removeTarget(SelesInput target) {
        targets.remove(target);
    }

    public void removeAllTargets() {
        targets.clear();
    }

    protected void informTargetsAboutNewFrame(long frameTime) {
        for (SelesInput target : new ArrayList<>(targets)) {
            target.newFrameReady(frameTime);
        }
    }
}
